/*
 * Shows a phone and password form and posts it to the endpoint fixed at construction. The
 * no-argument constructor, which Android uses, selects registration; subclasses pass their own
 * layout, title and path through the package-private constructor. On code 0 the reply's token is
 * kept, the result is set to RESULT_OK and the screen finishes; any other code leaves the form
 * open.
 */
package cn.drabevex.android.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.collection.ArrayMap;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewUtils;
import cn.drabevex.easyandroid.helper.PrefsUtils;
import cn.drabevex.easyandroid.helper.ToastUtils;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.tools.json.JsonUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Registers a phone with a password. On success the new login's token is kept and the screen
 * finishes with RESULT_OK (the caller logs in with the token); back leaves RESULT_CANCELED.
 */
public class UserPhoneSignUpActivity extends EasyActivity {
    private final int layoutRes;
    private final int titleRes;
    private final String apiPath;

    public UserPhoneSignUpActivity() {
        this(R.layout.user_phone_sign_up_activity, R.string.user_login_register, "/api/user/register");
    }

    /**
     * Package-private, so only classes in this package can pick another layout, title and
     * endpoint.
     */
    UserPhoneSignUpActivity(int layoutRes, int titleRes, String apiPath) {
        this.layoutRes = layoutRes;
        this.titleRes = titleRes;
        this.apiPath = apiPath;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain titlebar, sign_up_phone, sign_up_lpwd and sign_up_submit, which
        // the rest of the screen looks up.
        setContentView(layoutRes);
        TitleBar titleBar = ViewUtils.findView(this, R.id.titlebar);
        titleBar.setTitle(titleRes);
        titleBar.setLeftAction(new TitleBar.BackAction(this));
        ViewUtils.setOnClickListener(this, R.id.sign_up_submit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        ArrayMap<String, String> params = new ArrayMap<>();
        // Phone and password are sent as typed, with no check here.
        params.put("phone", ((EditText) ViewUtils.findView(this, R.id.sign_up_phone)).getText().toString());
        params.put("password", ((EditText) ViewUtils.findView(this, R.id.sign_up_lpwd)).getText().toString());
        EasyHttp.post(this).params(params).url(apiPath).observeToJson().subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject json) throws Throwable {
                // The message is shown for success and failure alike; a reply without one shows an
                // empty toast.
                ToastUtils.showText(UserPhoneSignUpActivity.this, JsonUtils.getString(json, "message", ""));
                if (JsonUtils.getInt(json, "code", -1) == 0) {
                    // Written under LoginHelper.KEY_TOKEN, the key LoginApi.tokenParams reads, so
                    // a token login can follow at once.
                    PrefsUtils.putString(UserPhoneSignUpActivity.this, LoginHelper.KEY_TOKEN, JsonUtils.getString(JsonUtils.getJsonObject(json, "data"), "token", ""));
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });
    }
}
