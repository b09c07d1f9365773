/*
 * Hosts the feedback form. It reads the title, content, tag and custom extras from the launching
 * intent, each defaulting to empty, and passes them as arguments to a new FeedbackAddFragment
 * placed in the blank container.
 */
package cn.drabevex.android.feedback;

import android.annotation.SuppressLint;
import android.os.Bundle;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.helper.IntentUtils;

public class FeedbackActivity extends EasyActivity {

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.blank_activity);
        String title = IntentUtils.getStringExtra(getIntent(), "title", "");
        String content = IntentUtils.getStringExtra(getIntent(), "content", "");
        String tag = IntentUtils.getStringExtra(getIntent(), "tag", "");
        String custom = IntentUtils.getStringExtra(getIntent(), "custom", "");
        // The transaction runs synchronously, tolerates an already saved state and is kept off the
        // back stack, so Back leaves the activity.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.blank_activity, new FeedbackAddFragment().putArgument("title", title).putArgument("content", content).putArgument("tag", tag).putArgument("custom", custom))
                .disallowAddToBackStack()
                .commitNowAllowingStateLoss();

    }
}
