/*
 * Runs a fill-in-the-blank chengyu puzzle. loadQuestion fetches one puzzle, showNameQuestions lays
 * out its cells and remembers the "?" cell as blankView, and showOptions lays out tappable
 * options. A correct tap writes the answer into blankView, clears it, then after one second bumps
 * questionNumber and loads the next puzzle, so the screen loops while it is open. The fields carry
 * state between these steps: currentEntity feeds the explain button, blankView gates moving on,
 * and questionNumber numbers the header.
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
 * The InflateParams suppression covers the inflate(..., null) calls, which build rows and cells
 * without a parent and attach them afterwards with addView.
 */
@SuppressLint("InflateParams")
public class Caicai2Activity extends EasyActivity {
    /**
     * Holds the puzzle cells, rebuilt in rows of four by showNameQuestions.
     */
    private LinearLayout namePanel;
    /**
     * Holds the option rows, cleared and rebuilt for each puzzle.
     */
    private LinearLayout optionsPanel;
    /**
     * Points at the "?" cell of the current board. It stays null if no cell is "?", and then a
     * correct tap shows success but does not load the next puzzle.
     */
    private TextView blankView;
    /**
     * Null until the first successful response, which is why the explain button checks it.
     */
    private ChengyuCaicaiEntity currentEntity;
    /**
     * 1-based counter shown in the header, incremented just before each follow-up load.
     */
    private int questionNumber = 1;

    private void showOptions(ChengyuCaicaiEntity chengyuCaicaiEntity) {
        optionsPanel.removeAllViews();
        // Rows are the ceiling of size/4: for example, 10 options give 2 + 1 = 3 rows of 4, 4 and
        // 2.
        int rows = chengyuCaicaiEntity.getOptions().size() / 4;
        if (chengyuCaicaiEntity.getOptions().size() % 4 > 0) {
            rows += 1;
        }
        for (int i = 0; i < rows; i++) {
            LinearLayout row = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.caicai_row, null);
            int start = i * 4;
            int end = start + 4;
            // The last row is cut short: with 10 options, row 2 runs from 8 to min(12, 10) = 10.
            if (end >= chengyuCaicaiEntity.getOptions().size()) {
                end = chengyuCaicaiEntity.getOptions().size();
            }
            for (int j = start; j < end; j++) {
                View view = LayoutInflater.from(context).inflate(R.layout.caicai_option_item, null);
                TextView textView = ViewUtils.findView(view, R.id.text);
                ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
                // Each option is forced to a 56dp square, converted to pixels for the screen
                // density.
                layoutParams.width = DensityUtils.dp2px(context, 56.0F);
                layoutParams.height = DensityUtils.dp2px(context, 56.0F);
                textView.setLayoutParams(layoutParams);
                textView.setTextColor(getResources().getColor(R.color.white));
                // The listener captures option, textView and this puzzle, so each tap is judged
                // against the board it was built for.
                String option = chengyuCaicaiEntity.getOptions().get(j);
                ViewUtils.setText(view, R.id.text, option);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty option, or any text not exactly equal to the answer, shows the
                        // error toast and leaves the board as it is.
                        if (TextUtils.isEmpty(option) || !option.equals(chengyuCaicaiEntity.getAnswer())) {
                            ToastUtils.show(context, R.string.answer_error);
                            return;
                        }
                        // The tapped correct option turns the same red as the blank cell.
                        textView.setTextColor(Color.parseColor("#fe5252"));
                        ToastUtils.show(context, R.string.answer_success);
                        // blankView is cleared once filled, so only the first correct tap writes
                        // into it and schedules the next puzzle.
                        if (blankView != null) {
                            blankView.setText(chengyuCaicaiEntity.getAnswer());
                            blankView = null;
                            // The one-second delay lets the filled blank and the toast be seen
                            // before the board is rebuilt; the no-argument Handler posts to the
                            // looper of the clicking thread.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    questionNumber += 1;
                                    // Clears the previous puzzle's explanation so it does not sit
                                    // under the next one.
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
        // Same ceiling rule as the options: 4 cells make exactly 1 row and 5 make 2.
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
                // A cell equal to "?" becomes blankView and turns red; if several cells match, the
                // last one wins.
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
        // The header updates right away with questionNumber, while the board changes only when the
        // response arrives.
        ViewUtils.setText(context, R.id.caicai_index, String.format(getResources().getString(R.string.caicai_index), questionNumber + ""));
        ChengyuCaicaiApi.caicaiRequest(this).observeToEasyList(ChengyuCaicaiEntity.class).subscribe(new Consumer<ResultWrapper<ChengyuCaicaiEntity>>() {
            @Override
            public void accept(ResultWrapper<ChengyuCaicaiEntity> chengyuCaicaiEntityResultWrapper) throws Throwable {
                // Only code 0 with a non-empty list replaces the board, using the first item; any
                // other response leaves the previous puzzle and currentEntity in place.
                if (chengyuCaicaiEntityResultWrapper.code == 0 && chengyuCaicaiEntityResultWrapper.list.size() > 0) {
                    currentEntity = chengyuCaicaiEntityResultWrapper.list.get(0);
                    // showNameQuestions runs first and sets blankView, which the option taps built
                    // next will read.
                    showNameQuestions(currentEntity);
                    showOptions(currentEntity);
                }
            }
        });
    }

    @Override
    public void initMainScreen() {
        // The first puzzle is requested only after the base class finishes its own main-screen
        // setup.
        super.initMainScreen();

        loadQuestion();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binds the layout, title bar and both panels; the response handler writes into those
        // panels, so they must be set before a load completes.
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
                // The explanation stays shown until the next puzzle's delayed load clears it.
                ViewUtils.setText(context, R.id.caicai_explain, currentEntity.getExplain());
            }
        });

        setupRootView(R.id.caicai_activity);
    }
}
