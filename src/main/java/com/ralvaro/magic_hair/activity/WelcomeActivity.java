/*
 * Picks the photo to edit and hands it to PhotoEditActivity, then finishes. The photo path comes
 * from an intent extra, or falls back to test.png at the external storage root. If that file
 * exists, the editor opens at once. Otherwise the system camera writes into a new timestamped jpg,
 * and an OK result sends that file to the editor. The camera target path is saved in the instance
 * state, so a recreated activity waits for the camera result instead of routing again. A cancelled
 * or failed capture finishes the screen.
 */
package com.ralvaro.magic_hair.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.ralvaro.magic_hair.Config;

import java.io.File;
import java.io.IOException;

/**
 * 欢迎页面
 */
public class WelcomeActivity extends BaseActivity {
    private static final String EXTRA_AUTO_START_CAMERA = "autoStartCamera";
    /**
     * Intent extra key under which a caller passes the path of a photo to open directly in the
     * editor.
     */
    private static final String EXTRA_USER_PHOTO_PATH = "userPhotoPath";
    /**
     * Bundle key that keeps the camera output path across recreation while the camera app is in
     * front.
     */
    private static final String STATE_IMAGE_FILE = "imageFileByThere";

    /**
     * Request code that onActivityResult matches to recognise the camera result.
     */
    private static final int REQUEST_CODE_THREE_CAMERA = 333;

    /**
     * Photo path to edit; cleared once it has been handed to the editor.
     */
    private String mUserPhotoPath = null;
    private boolean mAutoStartCamera = true;

    @Override
    protected void initUI() {
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Every message delivered here launches the camera again, whatever its content.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            choosePhotoFromCustomCamera();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the title bar and the status bar so the screen runs full screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mUserPhotoPath = bundle.getString(EXTRA_USER_PHOTO_PATH);
            }
        }
        // On recreation with a pending camera file, only that file is restored and routing is
        // skipped, so the camera is not launched twice; the result then arrives in
        // onActivityResult.
        if (savedInstanceState != null) {
            String savedImagePath = savedInstanceState.getString(STATE_IMAGE_FILE);
            if (savedImagePath != null) {
                imageFileByThere = new File(savedImagePath);
                return;
            }
        }

        goToMainActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (imageFileByThere != null) {
            outState.putString(STATE_IMAGE_FILE, imageFileByThere.getAbsolutePath());
        }
    }

    private void goToMainActivity() {
        //启动相机，编辑页面
        if (mUserPhotoPath == null) {
            // With no extra given, the path becomes the external storage root plus "/test.png".
            mUserPhotoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+"test.png";
        }
        if (mUserPhotoPath != null) {
            try {
                userPhotoFile = new File(mUserPhotoPath);
                if (!userPhotoFile.exists()) {
                    //选择照片，或者拍照，编辑
                    choosePhotoFromCustomCamera();
                } else {
					//如果存在直接跳到PhotoEditActivity
                    PhotoEditActivity.start(this,
                            Uri.fromFile(userPhotoFile));
                    // Clearing the path and finishing keeps this screen out of the back stack
                    // behind the editor.
                    mUserPhotoPath = null;
                    finish();
                }
            } catch (Exception fileException) {
                // A failure here is only logged, and the activity stays open without a camera or
                // editor.
                Log.i("WelcomeActivity", "mUserPhotoPath  fileException"
                        + fileException.toString());
            }
        } else {
            if (mAutoStartCamera) {
                //选择照片，或者拍照，编辑
                choosePhotoFromCustomCamera();
                mAutoStartCamera = false;
            }
        }
    }

    private File userPhotoFile;
    /**
     * Camera output file, created before the camera starts and read back in onActivityResult.
     */
    private File imageFileByThere;

    /**
     * Builds the output file from the current time in milliseconds (a clock of 1234 gives
     * 1234.jpg), creating the directory first if needed. Its URI goes in EXTRA_OUTPUT, so the
     * camera writes the full image there. If createNewFile fails, the trace is printed and the
     * camera still starts.
     */
    private void choosePhotoFromCustomCamera() {
        File imageFileDir = new File(Config.IMAGE_PATH_MY);
        if (!imageFileDir.exists()) {
            imageFileDir.mkdirs();
        }
        imageFileByThere = new File(imageFileDir, System.currentTimeMillis()
                + ".jpg");
        if (!imageFileByThere.exists()) {
            try {
                imageFileByThere.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        Uri imageFileUri = Uri.fromFile(imageFileByThere);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
        startActivityForResult(intent, REQUEST_CODE_THREE_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this request code goes on to the editor; a cancel or any other
        // request finishes the screen.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_THREE_CAMERA) {
            if (imageFileByThere != null) {
                try {
                    // An exception from starting the editor is swallowed, and this activity then
                    // stays open.
                    PhotoEditActivity.start(this,
                            Uri.fromFile(imageFileByThere));
                    mUserPhotoPath = null;
                    finish();
                } catch (Exception e) {
                }
            } else if (mAutoStartCamera) {
                finish();
            }
        } else {
            finish();
        }
    }
}
