/*
 * Shows who is logged in. A tap on the login entry opens the login screen, and every resume reads
 * the stored login user again to choose between the login entry and the id and name rows. The
 * click listener is bound once, when the view is made. Text and visibility are recomputed in
 * onResume, which is how a login finished on the login screen appears here.
 */
package cn.drabevex.dict.chengyucaicai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.drabevex.android.user.LoginApi;
import cn.drabevex.android.user.LoginHelper;
import cn.drabevex.android.user.UserLoginActivity;
import cn.drabevex.dict.chengyucaicai.R;
import cn.drabevex.easyandroid.EasyFragment;
import cn.drabevex.easyandroid.bind.ViewUtils;

/**
 * The user's page: the logged-in user's id and name, or a login entry when nobody is logged in.
 */
public class UserFragment extends EasyFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewUtils.setOnClickListener(view, R.id.user_login, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, UserLoginActivity.class));
            }
        });
    }

    /**
     * Shows the state of now, so a login made meanwhile shows when the screen comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        // A null result is taken to mean nobody is logged in, and it drives every branch below.
        LoginApi.User user = LoginHelper.getLoginUser(activity, false);
        View view = requireView();
        // Only one state shows at a time: the login entry when user is null, or the id and name
        // when it is not. Hidden views use GONE, so they take no space.
        ViewUtils.setVisible(view, R.id.user_login, user == null);
        ViewUtils.setVisible(view, R.id.user_id, user != null);
        ViewUtils.setVisible(view, R.id.user_name, user != null);
        if (user != null) {
            // The id goes through the user_id format string, so its surrounding wording lives in
            // resources.
            ViewUtils.setText(view, R.id.user_id, getString(R.string.user_id, user.getUserId()));
            ViewUtils.setText(view, R.id.user_name, user.getUserName());
        }
    }
}
