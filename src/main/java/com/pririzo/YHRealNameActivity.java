/*
 * Shows a non-cancelable real-name verification dialog inside its own activity. The static
 * exitDialog helpers launch it and pass an optional message and a needReal flag as intent extras.
 * Choosing the exit button shuts the whole app down. The second button appears only when needReal
 * is true and just closes this screen.
 */
package com.pririzo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.pririzo.activity.R;

public class YHRealNameActivity extends Activity {

    static Activity inActivity;
    public static void exitDialog(Activity activity, boolean needReal) {
        inActivity = activity;
        exitDialog(activity,needReal,null);
    }

    /**
     * Records the caller in inActivity and starts this activity. A null msg travels as a null
     * extra and makes onCreate fall back to the resource text.
     */
    public static void exitDialog(Activity activity, boolean needReal, String msg) {
        inActivity = activity;
        Intent intent = new Intent(activity, YHRealNameActivity.class);
        intent.putExtra("msg",msg);
        intent.putExtra("needReal",needReal);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yhreal_name);

        String msg = getIntent().getStringExtra("msg");
        boolean needReal = getIntent().getBooleanExtra("needReal", false);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("实名认证");
        // The literal text "null" is treated like a missing message.
        if(msg!=null && !msg.equals("null") && !msg.equals("")) {
            dialog.setMessage(msg);
        } else {
            if(needReal) {
                dialog.setMessage(R.string.real_name_msg);
            } else {
                dialog.setMessage(R.string.real_name_msg);
            }
        }
        dialog.setCancelable(false);
        dialog.setPositiveButton(R.string.real_name_btn0, (dialogInterface,i)->{
            Toast.makeText(this,R.string.real_name_btn0_msg, Toast.LENGTH_SHORT).show();
            // Closes this task's activities and the main activity, then ends the process.
            finishAffinity();
            AppActivity.appActivity().finish();
            System.exit(0);
        });
        if(needReal) {
            dialog.setNegativeButton(R.string.real_name_btn1, (dialogInterface, i) -> {
                dialogInterface.dismiss();
                finish();
            });
        }
        dialog.create().show();
    }
}
