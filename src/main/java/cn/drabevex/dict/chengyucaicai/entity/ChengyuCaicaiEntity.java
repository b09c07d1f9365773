/*
 * Serializable holder for one puzzle as read from the response: the chengyu with its pinyin and
 * explanation, its cells for the board, the candidate options and the correct answer. It has only
 * plain getters and setters with no checks. The puzzle screens read nameQuestions, options and
 * answer to build and judge the board, and the home screen reads name, pinyin and explain.
 */
package cn.drabevex.dict.chengyucaicai.entity;

import java.io.Serializable;
import java.util.List;

public class ChengyuCaicaiEntity implements Serializable {
    /**
     * answer is compared with String.equals against a tapped option, so case and whitespace must
     * match exactly.
     */
    private String answer;
    private String explain;
    private String name;
    /**
     * The index fields are kept as text, not numbers.
     */
    private String nameIdx;
    private String nameQuestion;
    /**
     * nameQuestions holds the board cells in order; the screens treat a cell equal to "?" as the
     * blank that the answer fills.
     */
    private List<String> nameQuestions;
    /**
     * options holds the candidate texts laid out as tappable cells, four per row.
     */
    private List<String> options;
    private String optionsIdx;
    private String pinyin;

    public String getAnswer() {
        return this.answer;
    }

    public String getExplain() {
        return this.explain;
    }

    public String getName() {
        return this.name;
    }

    public String getNameIdx() {
        return this.nameIdx;
    }

    public String getNameQuestion() {
        return this.nameQuestion;
    }

    /**
     * The stored list itself is returned, so a caller that changes it also changes this entity.
     */
    public List<String> getNameQuestions() {
        return this.nameQuestions;
    }

    public List<String> getOptions() {
        return this.options;
    }

    public String getOptionsIdx() {
        return this.optionsIdx;
    }

    public String getPinyin() {
        return this.pinyin;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameIdx(String nameIdx) {
        this.nameIdx = nameIdx;
    }

    public void setNameQuestion(String nameQuestion) {
        this.nameQuestion = nameQuestion;
    }

    public void setNameQuestions(List<String> nameQuestions) {
        this.nameQuestions = nameQuestions;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    public void setOptionsIdx(String optionsIdx) {
        this.optionsIdx = optionsIdx;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
