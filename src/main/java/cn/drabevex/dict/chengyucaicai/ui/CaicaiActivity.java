/*
 * Fill-in-the-blank chengyu game screen. loadQuestion fetches a puzzle, showNameQuestions draws
 * its cells and keeps the "?" cell in blankView, and showOptions draws tappable options beneath.
 * On a correct tap the answer fills blankView, blankView is cleared, and one second later
 * questionNumber rises and a new puzzle loads, repeating for as long as the screen is open. The
 * fields link these steps: currentEntity for the explain button, blankView to allow advancing once
 * per puzzle, and questionNumber for the header.
 */
package cn.drabevex.dict.chengyucaicai.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drabevex.dict.chengyucaicai.R;
import cn.drabevex.dict.chengyucaicai.api.ChengyuCaicaiApi;
import cn.drabevex.dict.chengyucaicai.entity.ChengyuCaicaiEntity;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewUtils;
import cn.drabevex.easyandroid.data.result.ResultWrapper;
import cn.drabevex.easyandroid.helper.LogUtils;
import cn.drabevex.easyandroid.helper.ToastUtils;
import cn.drabevex.easyandroid.util.res.DensityUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * The suppressed InflateParams lint refers to the parentless inflate(..., null) calls; each view
 * is attached afterwards with addView.
 */
@SuppressLint("InflateParams")
public class CaicaiActivity extends EasyActivity {
    /**
     * Receives the puzzle cells in rows of four, rebuilt on every load.
     */
    private LinearLayout namePanel;
    /**
     * Receives the rows of option cells, emptied before each rebuild.
     */
    private LinearLayout optionsPanel;
    /**
     * The red "?" cell of the current board. If no cell is "?" it stays null, and a correct tap
     * then shows success without advancing.
     */
    private TextView blankView;
    /**
     * Set from the first item of each successful response and read by the explain button.
     */
    private ChengyuCaicaiEntity currentEntity;
    /**
     * Starts at 1 for the header and is incremented only in the delayed step after a correct
     * answer.
     */
    private int questionNumber = 1;

    private void showOptions(ChengyuCaicaiEntity chengyuCaicaiEntity) {
        optionsPanel.removeAllViews();
        // Rows are the ceiling of size/4; for example, 7 options give 1 + 1 = 2 rows of 4 and 3.
        int rows = chengyuCaicaiEntity.getOptions().size() / 4;
        if (chengyuCaicaiEntity.getOptions().size() % 4 > 0) {
            rows += 1;
        }
        for (int i = 0; i < rows; i++) {
            LinearLayout row = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.caicai_row, null);
            int start = i * 4;
            int end = start + 4;
            // Clamps the final row: with 7 options, row 1 covers 4 to min(8, 7) = 7.
            if (end >= chengyuCaicaiEntity.getOptions().size()) {
                end = chengyuCaicaiEntity.getOptions().size();
            }
            for (int j = start; j < end; j++) {
                View view = LayoutInflater.from(context).inflate(R.layout.caicai_option_item, null);
                TextView textView = ViewUtils.findView(view, R.id.text);
                ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
                // Every option is sized to 56dp by 56dp, converted to pixels for the current
                // density.
                layoutParams.width = DensityUtils.dp2px(context, 56.0F);
                layoutParams.height = DensityUtils.dp2px(context, 56.0F);
                textView.setLayoutParams(layoutParams);
                textView.setTextColor(getResources().getColor(R.color.white));
                // option, textView and this puzzle are captured per cell, so a tap is always
                // checked against its own board.
                String option = chengyuCaicaiEntity.getOptions().get(j);
                ViewUtils.setText(view, R.id.text, option);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empty text, or text that differs from the answer in any character, shows
                        // the error toast and changes nothing.
                        if (TextUtils.isEmpty(option) || !option.equals(chengyuCaicaiEntity.getAnswer())) {
                            ToastUtils.show(context, R.string.answer_error);
                            return;
                        }
                        // Marks the correct option in the same red used for the blank.
                        textView.setTextColor(Color.parseColor("#fe5252"));
                        ToastUtils.show(context, R.string.answer_success);
                        // Nulling blankView means only the first correct tap fills the blank and
                        // schedules the next puzzle.
                        if (blankView != null) {
                            blankView.setText(chengyuCaicaiEntity.getAnswer());
                            blankView = null;
                            // The 1000 ms pause leaves the answer and toast visible before the
                            // next load; the plain Handler posts to the clicking thread's looper.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    questionNumber += 1;
                                    // Empties the explanation area so the old text is not shown
                                    // with the new puzzle.
                                    ViewUtils.setText(context, R.id.caicai_explain, "");
                                    loadQuestion();
                                }
                            }, 1000);
                        }
                    }
                });
                row.addView(view);
            }
            optionsPanel.addView(row);
        }
    }

    private void showNameQuestions(ChengyuCaicaiEntity chengyuCaicaiEntity) {
        namePanel.removeAllViews();
        int rows = chengyuCaicaiEntity.getNameQuestions().size() / 4;
        // Same ceiling rule: 8 cells give 2 full rows, 9 give 3.
        if (chengyuCaicaiEntity.getNameQuestions().size() % 4 > 0) {
            rows += 1;
        }
        LogUtils.log(chengyuCaicaiEntity.toString());
        for (int i = 0; i < rows; i++) {
            LinearLayout row = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.caicai_row, null);
            int start = i * 4;
            int end = start + 4;
            if (end >= chengyuCaicaiEntity.getNameQuestions().size()) {
                end = chengyuCaicaiEntity.getNameQuestions().size();
            }
            for (int j = start; j < end; j++) {
                View view = LayoutInflater.from(context).inflate(R.layout.caicai_name_item, null);
                ViewUtils.setText(view, R.id.text, chengyuCaicaiEntity.getNameQuestions().get(j));
                // The "?" cell is stored as blankView and colored red; with more than one match,
                // the last one is kept.
                if ("?".equals(chengyuCaicaiEntity.getNameQuestions().get(j))) {
                    blankView = ViewUtils.findView(view, R.id.text);
                    blankView.setTextColor(Color.parseColor("#fe5252"));
                }
                row.addView(view);
            }
            namePanel.addView(row);
        }
    }

    private void loadQuestion() {
        // The counter text is set before the request, so it changes ahead of the board.
        ViewUtils.setText(context, R.id.caicai_index, String.format(getResources().getString(R.string.caicai_index), questionNumber + ""));
        ChengyuCaicaiApi.caicaiRequest(this).observeToEasyList(ChengyuCaicaiEntity.class).subscribe(new Consumer<ResultWrapper<ChengyuCaicaiEntity>>() {
            @Override
            public void accept(ResultWrapper<ChengyuCaicaiEntity> chengyuCaicaiEntityResultWrapper) throws Throwable {
                // A non-zero code or an empty list is ignored, keeping the current board and
                // currentEntity.
                if (chengyuCaicaiEntityResultWrapper.code == 0 && chengyuCaicaiEntityResultWrapper.list.size() > 0) {
                    currentEntity = chengyuCaicaiEntityResultWrapper.list.get(0);
                    // Cells are built first, which sets blankView for the option taps built next.
                    showNameQuestions(currentEntity);
                    showOptions(currentEntity);
                }
            }
        });
    }

    @Override
    public void initMainScreen() {
        // The first load waits until the base main-screen setup has run.
        super.initMainScreen();

        loadQuestion();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the layout, title bar and the two panels that the response handler fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.caicai_activity);
        TitleBar titlebar = ViewUtils.findView(this, R.id.titlebar);
        titlebar.setTitle(R.string.chengyu_caicai1);
        titlebar.setLeftAction(new TitleBar.BackAction(this));
        namePanel = ViewUtils.findView(this, R.id.caicai_panel);
        optionsPanel = ViewUtils.findView(this, R.id.layout_answer_options);

        ViewUtils.setOnClickListener(context, R.id.btn_explain, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nothing to explain until a question has been loaded
                if (currentEntity == null) {
                    return;
                }
                // Shows the current puzzle's explanation until the next load clears it.
                ViewUtils.setText(context, R.id.caicai_explain, currentEntity.getExplain());
            }
        });

        setupRootView(R.id.caicai_activity);
    }
}
