/*
 * Keeps a process-wide singleton that holds the RongIM user list in memory and answers RongIM's
 * user lookups from it. init builds the instance, and its constructor registers a
 * UserInfoProvider. On each lookup the provider reloads users from UserInfoDao, appends the
 * signed-in user from the app preferences and rebuilds mUserInfos. ChatApi also replaces that list
 * after loading a page, and getUserInfoById and getUserInfoByIds search it by id. A private helper
 * prepares a storage directory that holds a .nomedia file.
 */
package com.braberia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.evnenor.phone.customer.application.MyApplication;
import com.braberia.bean.MUser;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ChatContext {

    private static final String TAG = "ChatContext";

    /**
     * Null until init runs; getInstance simply returns it.
     */
    private static ChatContext self;

    private static final String NOMEDIA = ".nomedia";

    private String mResourceDir;

    /**
     * Shared by the provider, ChatApi and the setters. Each write swaps the whole list, and null
     * means no users are loaded.
     */
    private ArrayList<UserInfo> mUserInfos;

    private SharedPreferences mPreferences;


    private ChatApi mChatApi;

    public Context mContext;

    public static ChatContext getInstance() {
        return self;
    }

    private ChatContext() {

    }

    /**
     * 初始化 ChatContext
     */
    private ChatContext(Context context) {
        mContext = context;

        self = this;

        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // The second argument, true, asks RongIM to cache the UserInfo the provider returns.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String s) {
                // Each lookup re-reads the database and appends the current user, whose userId,
                // nickName and userphoto default to empty strings. If that userId is empty,
                // getFriends then drops the entry.
                List<MUser>mList=ChatApi.geUserInfoForDb(mContext);
                final String uId=MyApplication.getInstance().getSp().getString("userId","");
                final String uName=MyApplication.getInstance().getSp().getString("nickName","");
                final String uPhoto=MyApplication.getInstance().getSp().getString("userphoto","");
                mList.add(new MUser(uId,uName,uPhoto));
                ChatContext.this.setFriends(ChatContext.this.getFriends((ArrayList<MUser>)mList));
                return ChatContext.this.getUserInfoById(s);
            }
        }, true);

    }

    /**
     * 初始化 ChatContext
     *
     * @param context
     */
    public static void init(Context context) {

        self = new ChatContext(context);
    }


    public void setFriends(ArrayList<UserInfo> userInfos) {
        mUserInfos = userInfos;
    }


    /**
     * @param users 好友列表对象
     * @return 好友
     */
    public ArrayList<UserInfo> getFriends(ArrayList<MUser> users) {
        // Converts MUser to UserInfo, skipping users whose id is null or empty. A null input gives
        // null and an empty input gives an empty list. For example, ids "7", "" and "9" yield two
        // entries.
        ArrayList<UserInfo> friends;

        if (users == null) {
            friends = null;
        } else {
            friends = new ArrayList<>();
            for (MUser user : users) {
                if(null != user.getUserId() && !"".equals(user.getUserId()) ){
                    UserInfo info = new UserInfo(user.getUserId(), user.getName(), Uri.parse(user.getPhoto()));
                    friends.add(info);
                }
            }

        }
        return friends;
    }

    /**
     * @param userId 根据 Id 获取 *
     * @return UserInfo
     */
    public UserInfo getUserInfoById(String userId) {
        // Linear search. It returns null for an empty id, a null list or no match, and the first
        // match if ids repeat.
        UserInfo userInfoReturn = null;

        if (!TextUtils.isEmpty(userId) && mUserInfos != null) {
            for (UserInfo userInfo : mUserInfos) {
                if (userId.equals(userInfo.getUserId())) {
                    userInfoReturn = userInfo;
                    break;
                }
            }
        }

        return userInfoReturn;
    }

    /**
     * For each requested id, every matching entry is added. Results follow the order of userIds,
     * and repeated ids or repeated list entries repeat in the result. A null or empty array gives
     * an empty list.
     */
    public List<UserInfo> getUserInfoByIds(String[] userIds) {
        List<UserInfo> userInfoList = new ArrayList<>();
        if (userIds != null && userIds.length > 0) {
            for (String userId : userIds) {
                for (UserInfo userInfo : mUserInfos) {
                    if (userId.equals(userInfo.getUserId())) {
                        userInfoList.add(userInfo);
                    }
                }
            }
        }
        return userInfoList;
    }



    public ChatApi getChatApi() {
        return mChatApi;
    }

    /**
     * Resolves a base directory once and caches its absolute path in mResourceDir, so later calls
     * return that path whatever dir is passed. External storage is used when its state is
     * MEDIA_MOUNTED, otherwise the app's internal files directory.
     */
    private final String getFileSysDir(String dir) {
        if (!TextUtils.isEmpty(mResourceDir)) {
            return mResourceDir;
        }
        else {
            String mounted = Environment.MEDIA_MOUNTED;
            String state = Environment.getExternalStorageState();
            File environmentPath;

            if (state.equals(mounted)) {
                environmentPath = Environment.getExternalStorageDirectory();
            } else {
                environmentPath = mContext.getFilesDir();
            }

            File baseDirectory = new File(environmentPath, dir);
            createDirectory(baseDirectory);

            mResourceDir = baseDirectory.getAbsolutePath();

            return mResourceDir;
        }
    }

    /**
     * Does nothing when the directory already exists, so a missing .nomedia file is not recreated
     * then. Otherwise it calls mkdirs, logs the state of the directory and two parent levels, and
     * creates .nomedia, which tells the media scanner to skip the folder.
     */
    private static final void createDirectory(File storageDirectory) {
        if (!storageDirectory.exists()) {
            Log.d(TAG, "Trying to create storageDirectory: " + storageDirectory.mkdirs());
            Log.d(TAG, "Exists: " + storageDirectory + " " + storageDirectory.exists() );
            Log.d(TAG, "State: " + Environment.getExternalStorageState());
            Log.d(TAG, "Isdir: " + storageDirectory + " " + storageDirectory.isDirectory() );
            Log.d(TAG, "Readable: " + storageDirectory + " " + storageDirectory.canRead() );
            Log.d(TAG, "Writable: " + storageDirectory + " " + storageDirectory.canWrite() );
            File tmp = storageDirectory.getParentFile();
            Log.d(TAG, "Exists: " + tmp + " " + tmp.exists() );
            Log.d(TAG, "Isdir: " + tmp + " " + tmp.isDirectory() );
            Log.d(TAG, "Readable: " + tmp + " " + tmp.canRead() );
            Log.d(TAG, "Writable: " + tmp + " " + tmp.canWrite() );
            tmp = tmp.getParentFile();
            Log.d(TAG, "Exists: " + tmp + " " + tmp.exists() );
            Log.d(TAG, "Isdir: " + tmp + " " + tmp.isDirectory() );
            Log.d(TAG, "Readable: " + tmp + " " + tmp.canRead() );
            Log.d(TAG, "Writable: " + tmp + " " + tmp.canWrite() );
            File nomediaFile = new File(storageDirectory, NOMEDIA);


            if (!nomediaFile.exists()) {
                try {
                    Log.d(TAG, "Created file: " + nomediaFile + " " + nomediaFile.createNewFile());
                } catch (IOException e) {
                    Log.d(TAG, "Unable to create .nomedia file for some reason.", e);
                    // An IOException while creating .nomedia becomes an IllegalStateException. The
                    // check below throws RuntimeException if the directory or the file is still
                    // missing.
                    throw new IllegalStateException("Unable to create nomedia file.");
                }
            }

            if ( !storageDirectory.isDirectory() || !nomediaFile.exists() ) {
                throw new RuntimeException("Unable to create storage directory and nomedia file.");
            }
        }
    }

    /**
     * Throws IllegalArgumentException for a null user or when RongIM has no client. Otherwise it
     * stores the user in RongContext's cache under its id, if a RongContext exists.
     */
    public void refreshUserInfo(UserInfo userInfo) {
        if (userInfo == null || RongIM.getInstance().getRongIMClient() == null) {
            throw new IllegalArgumentException();
        }

        if (RongContext.getInstance() != null) {
            RongContext.getInstance().getUserInfoCache().put(userInfo.getUserId(), userInfo);
        }
    }

    public SharedPreferences getSharedPreferences() {
        return mPreferences;
    }

    public void setSharedPreferences(SharedPreferences sharedPreferences) {
        this.mPreferences = sharedPreferences;
    }


    public ArrayList<UserInfo> getUserInfos() {
        return mUserInfos;
    }

    public void setUserInfos(ArrayList<UserInfo> userInfos) {
        this.mUserInfos = userInfos;
    }
}
