/*
 * Activity used only to show a non-cancelable real-name alert that tells the player to quit.
 * exitDialog stores the calling activity statically and passes an optional message and a needReal
 * flag as extras. The quit button closes this task's activities and the calling activity, then
 * ends the process; when needReal is true a second button opens RealNameActivity in force mode
 * instead.
 */
package com.pririzo.loginlib.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.pririzo.loginlib.R;

public class YHRealNameExitDialog extends Activity {
    /**
     * Calling activity, finished by the quit button.
     */
    static Activity inActivity;
    public static void exitDialog(Activity activity, boolean isForce){
        inActivity = activity;
        // A null message makes onCreate show the default text.
        exitDialog(activity,isForce,null);
    }

    public static void exitDialog(Activity activity,boolean isForce,String msg){
        inActivity = activity;
        Intent intent = new Intent(activity, YHRealNameExitDialog.class);

        intent.putExtra("msg", msg);// 自定义提示文字
        intent.putExtra("needReal",isForce); // 强制实名时需要传递true
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_yhreal_name_exit_dialog);

        String msg = getIntent().getStringExtra("msg");

        boolean isRealName = getIntent().getBooleanExtra("needReal",false);

        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setTitle("实名认证");

        // A null, empty or literal "null" message falls back to the real_name_exit string.
        if(msg==null || msg.equals("null") || msg.equals("")){
            normalDialog.setMessage(R.string.real_name_exit);
        }else{
            normalDialog.setMessage(msg);
        }

        // Back and outside touches cannot dismiss it, so the player must press a button.
        normalDialog.setCancelable(false);

        normalDialog.setPositiveButton("退出",
                (dialog, which) -> {
                    Toast.makeText(this, "退出游戏", Toast.LENGTH_SHORT).show();
                    // Closes this task's activities, then the calling activity, then ends the
                    // process.
                    this.finishAffinity();
                    inActivity.finish();
                    System.exit(0);
                });
        if(isRealName){
            normalDialog.setNegativeButton("前去实名",
                    (dialog, which) -> {
                        // This dialog activity becomes the host of the verification screen and
                        // finishes right after starting it.
                        RealNameActivity.force(YHRealNameExitDialog.this);
                        dialog.dismiss();
                        finish();
                    });
        }

        AlertDialog alertDialog = normalDialog.create();
        alertDialog.show();
    }
}
