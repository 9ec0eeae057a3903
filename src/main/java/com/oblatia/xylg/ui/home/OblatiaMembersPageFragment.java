/*
 * Builds the member home screen: it shows the user's points, balance, favourites count,
 * pending-order badges and avatar from the shared User object, and opens a different member screen
 * for each tapped row. On every resume it first draws the cached User values, then GetUserInfo
 * posts the token, copies the returned member_info into User and redraws. The avatar can change in
 * two ways: camera capture, then crop, then upload of the cropped file; or album pick with an
 * inline crop, then the returned bitmap is saved as a file and uploaded. mOutputFile links the
 * capture, crop and result steps, and mHeaderBitmap holds the new picture until UploadFile accepts
 * the server reply and puts it on head_pic.
 */
package com.oblatia.xylg.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.markmao.pullscrollview.ui.widget.PullScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblatia.xylg.R;
import com.oblatia.xylg.common.Constant;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.collect.OblatiaCollectActivity;
import com.oblatia.xylg.ui.goods.OblatiaHistoryActivity;
import com.oblatia.xylg.ui.members.OblatiaMembersBackOrderActivity;
import com.oblatia.xylg.ui.members.OblatiaMembersBalanceFillActivity;
import com.oblatia.xylg.ui.members.OblatiaMembersChangePassActivity;
import com.oblatia.xylg.ui.members.OblatiaMembersMakeMoneyActivity;
import com.oblatia.xylg.ui.members.OblatiaMembersMyScoreActivity;
import com.oblatia.xylg.ui.members.OblatiaMembersSetActivity;
import com.oblatia.xylg.ui.members.OblatiaMembersUserFeedbackActivity;
import com.oblatia.xylg.ui.orderinfo.OblatiaManageAddrActivity;
import com.oblatia.xylg.ui.orderinfo.OblatiaOrderInfoActivity;
import com.oblatia.xylg.ui.view.OptionDialog;
import com.oblatia.xylg.ui.view.RoundImageView;
import com.oblatia.xylg.utils.JSONParser;
import com.oblatia.xylg.utils.MyAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OblatiaMembersPageFragment extends OblatiaBaseFragment {

    public RoundImageView head_pic;
    private TextView score;
    private TextView balance;
    private TextView collect;
    private TextView text_userMoble;

    private RelativeLayout myscore;
    private RelativeLayout mybalance;
    private RelativeLayout mycollect;

    private RelativeLayout dai_fukuan;
    private RelativeLayout dai_faihuo;
    private RelativeLayout dai_shouhuo;
    private RelativeLayout dai_pingjia;
    private RelativeLayout shouhou;

    private RelativeLayout all_order;
    private RelativeLayout money_recharge;
    private RelativeLayout makeMoney;
    private RelativeLayout account;
    private RelativeLayout address;

    private RelativeLayout address2;
    private RelativeLayout collect_two;
    private RelativeLayout history;
    private RelativeLayout scoremng;
    private RelativeLayout service;

    private ImageButton set;
    private ImageButton camera;

    private PullScrollView mScrollView;
    private ImageView mHeadImg;

    /**
     * Last avatar bitmap read from a crop or album result; it is drawn on head_pic only after a
     * reply to an upload is taken as success, so a failed upload leaves the old avatar showing.
     */
    private Bitmap mHeaderBitmap = null;

    /**
     * Capture target chosen by startCaptureImage; clipPhoto and the request-code 0 and 1 branches
     * derive their paths from it, and it stays null until the first capture.
     */
    private File mOutputFile;

    /**
     * Request codes for this fragment's own photo intents; the album pick uses the literal 2 and
     * the navigation launches use 3.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 0;
    private static final int REQUEST_CODE_CLIP_PHOTO = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view recreations, so the layout is inflated once and
        // later calls reuse it.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_members_page, null);
        }

        mScrollView = ((PullScrollView) mRootView.findViewById(R.id.scroll_view));
        mHeadImg = (ImageView) mRootView.findViewById(R.id.background_img);
        mScrollView.setHeader(mHeadImg);

        // A reused root may still be attached to the container it was given last time, and a view
        // with a parent cannot be added again, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        camera = (ImageButton) mRootView.findViewById(R.id.camera);
        set = (ImageButton) mRootView.findViewById(R.id.set);
        head_pic = (RoundImageView) mRootView.findViewById(R.id.head_pic);
        myscore = (RelativeLayout) mRootView.findViewById(R.id.myscore);
        mybalance = (RelativeLayout) mRootView.findViewById(R.id.mybalance);
        mycollect = (RelativeLayout) mRootView.findViewById(R.id.mycollect);

        text_userMoble = (TextView) mRootView.findViewById(R.id.text_userMoble);
        score = (TextView) mRootView.findViewById(R.id.score);
        balance = (TextView) mRootView.findViewById(R.id.balance);
        collect = (TextView) mRootView.findViewById(R.id.collect);

        dai_fukuan = (RelativeLayout) mRootView.findViewById(R.id.dai_fukuan);
        dai_faihuo = (RelativeLayout) mRootView.findViewById(R.id.dai_faihuo);
        dai_shouhuo = (RelativeLayout) mRootView.findViewById(R.id.dai_shouhuo);
        dai_pingjia = (RelativeLayout) mRootView.findViewById(R.id.dai_pingjia);
        shouhou = (RelativeLayout) mRootView.findViewById(R.id.shouhou);

        all_order = (RelativeLayout) mRootView.findViewById(R.id.all_order);
        money_recharge = (RelativeLayout) mRootView.findViewById(R.id.money_recharge);
        makeMoney = (RelativeLayout) mRootView.findViewById(R.id.makeMoney);
        account = (RelativeLayout) mRootView.findViewById(R.id.account);
        address = (RelativeLayout) mRootView.findViewById(R.id.address);

        address2 = (RelativeLayout) mRootView.findViewById(R.id.address2);
        collect_two = (RelativeLayout) mRootView.findViewById(R.id.collect_two);
        history = (RelativeLayout) mRootView.findViewById(R.id.history);
        scoremng = (RelativeLayout) mRootView.findViewById(R.id.scoremng);
        service = (RelativeLayout) mRootView.findViewById(R.id.service);


        // All these ids are dispatched in onNoDoubleClick, so each one registered here needs a
        // matching case there to open anything.
        set.setOnClickListener(this);
        camera.setOnClickListener(this);
        myscore.setOnClickListener(this);
        mybalance.setOnClickListener(this);
        mycollect.setOnClickListener(this);
        dai_fukuan.setOnClickListener(this);
        dai_faihuo.setOnClickListener(this);
        dai_shouhuo.setOnClickListener(this);
        dai_pingjia.setOnClickListener(this);
        shouhou.setOnClickListener(this);
        all_order.setOnClickListener(this);
        money_recharge.setOnClickListener(this);
        makeMoney.setOnClickListener(this);
        account.setOnClickListener(this);
        address.setOnClickListener(this);
        address2.setOnClickListener(this);
        collect_two.setOnClickListener(this);
        history.setOnClickListener(this);
        scoremng.setOnClickListener(this);
        service.setOnClickListener(this);
    }


    @Override
    public void onNoDoubleClick(View v) {
        // Cases either replace this intent or set its class; the bundle only gets the int extra
        // "frag" for the four pending-order rows (1 to 4), and the other rows launch with an empty
        // bundle.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.set:
                intent = new Intent(mParent, OblatiaMembersSetActivity.class);
                break;

            case R.id.address2:
                intent.setClass(mParent, OblatiaManageAddrActivity.class);
                break;

            // Returns early so the shared launch below is skipped; the photo flow starts its own
            // intents from this fragment.
            case R.id.camera:// 展示对话框，头像上传

                setHead();

                return;
            case R.id.myscore:
                intent.setClass(mParent, OblatiaMembersMyScoreActivity.class);
                break;
            case R.id.mybalance:
                intent.setClass(mParent, OblatiaMembersBalanceFillActivity.class);
                break;
            case R.id.mycollect:
                intent.setClass(mParent, OblatiaCollectActivity.class);
                break;
            case R.id.all_order:
                intent = new Intent(mParent, OblatiaOrderInfoActivity.class);
                break;
            case R.id.dai_fukuan:
                bundle.putInt("frag", 1);
                intent = new Intent(mParent, OblatiaOrderInfoActivity.class);

                break;
            case R.id.dai_faihuo:
                bundle.putInt("frag", 2);
                intent = new Intent(mParent, OblatiaOrderInfoActivity.class);

                break;
            case R.id.dai_shouhuo:
                bundle.putInt("frag", 3);
                intent = new Intent(mParent, OblatiaOrderInfoActivity.class);

                break;
            case R.id.dai_pingjia:
                bundle.putInt("frag", 4);
                intent = new Intent(mParent, OblatiaOrderInfoActivity.class);

                break;
            case R.id.shouhou:
                intent.setClass(mParent, OblatiaMembersBackOrderActivity.class);
                break;
            case R.id.money_recharge:
                intent.setClass(mParent, OblatiaMembersBalanceFillActivity.class);
                break;
            case R.id.makeMoney:
                intent.setClass(mParent, OblatiaMembersMakeMoneyActivity.class);
                break;
            case R.id.account:
                intent.setClass(mParent, OblatiaMembersChangePassActivity.class);
                break;
            case R.id.address:
                intent.setClass(mParent, OblatiaManageAddrActivity.class);
                break;
            case R.id.collect_two:
                intent.setClass(mParent, OblatiaCollectActivity.class);
                break;
            case R.id.history:
                intent.setClass(mParent, OblatiaHistoryActivity.class);

                break;
            case R.id.scoremng:
                intent.setClass(mParent, OblatiaMembersMyScoreActivity.class);

                break;
            case R.id.service:
                intent = new Intent(mParent, OblatiaMembersUserFeedbackActivity.class);
                break;
            default:
                break;
        }

        // The launch goes through mParent with request code 3, a code that onActivityResult in
        // this fragment does not handle.
        intent.putExtras(bundle);
        mParent.startActivityForResult(intent, 3);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes 0, 1 and 2 only arrive here because the camera, crop and album intents are
        // started with this fragment's own startActivityForResult. A cancelled camera, or a
        // capture path lost with a recreated process, leaves nothing to crop or upload.
        if (requestCode == REQUEST_CODE_TAKE_PHOTO && resultCode == Activity.RESULT_OK && mOutputFile != null) { // 拍照
            clipPhoto(Uri.fromFile(mOutputFile));

        } else if (requestCode == REQUEST_CODE_CLIP_PHOTO && mOutputFile != null) {
            // The crop intent wrote its output to the capture path with "jpg" appended, so the
            // same string is rebuilt here; decodeFile yields null when nothing readable was
            // written there, and then no upload starts.
            mHeaderBitmap = BitmapFactory.decodeFile(mOutputFile
                    .getAbsolutePath()
                    + "jpg");

            if (mHeaderBitmap != null) {
                UploadFile uploadTask = new UploadFile();
                // Arguments are, in order, the upload URL, the form field name, the local file
                // path and the user's token, matching how UploadFile passes params[0] to params[3]
                // to uploadFile.
                uploadTask.execute("https://shop.example/mobile/index.php?act=member_index&op=cut", "newfile", mOutputFile.getAbsolutePath() + "jpg", User.getUser().getToken());
            }
        } else if (requestCode == 2) {
            if (data != null) {
                // 取出data中的bitmap
                mHeaderBitmap = data.getParcelableExtra("data");
                if (mHeaderBitmap != null) {
                    Log.e("camera", " result 不是空");
                    String mAlbumPath = Environment
                            .getExternalStorageDirectory().getAbsolutePath()
                            + "/DCIM/Camera/";
                    File mAlbumDirectory = new File(mAlbumPath);

                    if (!mAlbumDirectory.exists()) {
                        mAlbumDirectory.mkdirs();
                    }

                    FileOutputStream mStream = null;

                    // The file name comes from getPhotoFileName and ends in ".jpg", although the
                    // bytes written below are PNG-encoded.
                    String path = mAlbumDirectory.getAbsolutePath() + "/"
                            + getPhotoFileName();

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    try {
                        mStream = new FileOutputStream(path);
                        // PNG is lossless, so the quality value of 100 does not change the output;
                        // the whole image is encoded into memory first and then written in one
                        // call.
                        mHeaderBitmap.compress(Bitmap.CompressFormat.PNG, 100,
                                baos);
                        byte[] buffer = baos.toByteArray();
                        mStream.write(buffer);
                        // The upload starts only after the write succeeds, since it reads the file
                        // at path; an exception from opening or writing skips it and is only
                        // printed.
                        UploadFile uploadTask = new UploadFile();
                        uploadTask.execute("https://shop.example/mobile/index.php?act=member_index&op=cut", "newfile", path,
                                User.getUser().getToken());

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException ioE) {
                        ioE.printStackTrace();
                    } finally {
                        // The stream is closed whether the write succeeded or not; a failed open
                        // leaves it null, so close is skipped.
                        if (mStream != null) {
                            try {
                                mStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }

            }

        }
    }

    /**
     * 拍照后裁剪
     *
     * @param uri 原始图片
     */
    private void clipPhoto(Uri uri) {

        // Sends the captured file to the crop activity with a square 1:1 frame and a 150 by 150
        // output, and asks for the result under REQUEST_CODE_CLIP_PHOTO so onActivityResult can
        // decode and upload it.
        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(uri, "image/*");

        // 下面这个crop = true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // The output path is the capture file's path plus "jpg": a capture at
        // ".../DCIM/Camera/1000.jpg" gives a crop output at ".../DCIM/Camera/1000.jpgjpg", the
        // exact string that the request-code 1 branch decodes and uploads.
        intent.putExtra("output", Uri.fromFile(new File(mOutputFile
                .getAbsoluteFile() + "jpg"))); // 指定裁剪后图片的保存路径
        startActivityForResult(intent, REQUEST_CODE_CLIP_PHOTO);
    }

    /**
     * 根据系统时间生成照片文件名
     */
    private String getPhotoFileName() {
        // Builds "IMG_" followed by the local date and time as yyyyMMdd_HHmmss and then ".jpg";
        // with one-second resolution, two saves within the same second map to the same name.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");

        return dateFormat.format(date) + ".jpg";
    }

    /**
     * Public entry point for taking the avatar with the camera; on devices without a camera
     * feature it only shows a toast and sets no output file.
     */
    public void startCaptureImage() {
        Context context = getActivity();
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Toast.makeText(getActivity(), R.string.string_zgsbmysxt, Toast.LENGTH_SHORT).show();
        } else {
            // SD卡上的相机照片目录
            String mPhotoDir = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + "/DCIM/Camera/";
            File mPhotoDirFile = new File(mPhotoDir);
            if (!mPhotoDirFile.exists()) {
                mPhotoDirFile.mkdirs();
            }

            // The file is named by the current time in milliseconds, so a call at time 1000
            // targets ".../DCIM/Camera/1000.jpg"; this field must be set before the capture
            // starts, because the later crop and upload steps derive their paths from it.
            mOutputFile = new File(mPhotoDir,
                    System.currentTimeMillis() + ".jpg");

            Uri uri = Uri.fromFile(mOutputFile);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra("camerasensortype", 2);
            intent.putExtra("autofocus", true); // 自动对焦
            intent.putExtra("fullScreen", false);
            intent.putExtra("showActionIcons", false);
            // Started from the fragment rather than mParent so that the result comes back to
            // onActivityResult here under code 0.
            startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
        }

    }

    /**
     * Public entry point for picking the avatar from stored images; the crop extras ask for a
     * square 80 by 80 result returned inline, and the result is handled under request code 2.
     */
    public void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // 裁剪
        intent.putExtra("crop", "true");
        // aspectX,aspectY是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY是裁剪后的图片宽高
        intent.putExtra("outputX", 80);
        intent.putExtra("outputY", 80);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 2);
    }

    /**
     * Called from UploadFile once the server reply is taken as success.
     */
    public void setHeadImage(Bitmap bitmap) {
        head_pic.setImageBitmap(bitmap);
    }

    private void setHead() {
        // The dialog receives this fragment, and the fragment's public startCaptureImage and
        // openAlbum are the two photo sources it can lead to.
        OptionDialog optionDialog = new OptionDialog(mParent, this);
        optionDialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drawing the cached User values first fills the screen at once; GetUserInfo then fetches
        // fresh values and calls initUser again when its reply has JSON.
        initUser();
        GetUserInfo g = new GetUserInfo();
        g.execute();
    }

    private void initUser() {
        // Every value is read from the shared User object, so this method shows whatever the last
        // login or refresh stored and makes no network calls itself.
        score.setText(User.getUser().getPoint());
        balance.setText(mParent.getResources().getString(R.string.RMB) + User.getUser().getPredepoint());
        text_userMoble.setText(User.getUser().getName());

        // A missing favourites count is shown as "0" instead of an empty label.
        if (User.getUser().getFav() == null) {
            collect.setText("0");
        } else {
            collect.setText(User.getUser().getFav());
        }

        ImageLoader.getInstance().displayImage(User.getUser().getHead(), head_pic, Constant.imageOptionsNoCache);

        // The badge is updated only when a count is stored: "3" shows the badge with 3, and "0"
        // hides it; with no count stored, the badge keeps its current state.
        if (User.getUser().getdaishouhuo() != null) {
            TextView shouhuocountView = ((TextView) mRootView.findViewById(R.id.dai_shouhuo_count));
            if (Integer.parseInt(User.getUser().getdaishouhuo()) > 0) {
                shouhuocountView.setVisibility(View.VISIBLE);
                shouhuocountView.setText(User.getUser().getdaishouhuo());
            } else {
                shouhuocountView.setVisibility(View.GONE);
            }

        }
        if (User.getUser().getdaipingjia() != null) {
            TextView pingjiacountView = ((TextView) mRootView.findViewById(R.id.dai_pingjia_count));
            if (Integer.parseInt(User.getUser().getdaipingjia()) > 0) {
                pingjiacountView.setVisibility(View.VISIBLE);
                pingjiacountView.setText(User.getUser().getdaipingjia());
            } else {
                pingjiacountView.setVisibility(View.GONE);
            }

        }
        // The earn-money row is shown only when extend_isuse is exactly "1"; a null value compares
        // unequal, so the row is hidden.
        makeMoney = (RelativeLayout) mRootView.findViewById(R.id.makeMoney);
        if ("1".equals(User.getUser().getextend_isuse())) {
            makeMoney.setVisibility(View.VISIBLE);
        } else {
            makeMoney.setVisibility(View.GONE);
        }
    }

    /**
     * Uploads a local image file in the background and then, on the UI thread, reads the reply to
     * decide between showing an error toast and showing the new avatar.
     */
    class UploadFile extends MyAsyncTask {

        /**
         * Set on the worker thread in doInBackground and read in onPostExecute; doInBackground
         * returns null, so the reply is passed through this field and not through the result
         * argument.
         */
        String response;


        @Override
        protected String doInBackground(String... params) {
            super.doInBackground(params);
            JSONParser jsonParser = new JSONParser();
            response = jsonParser.uploadFile(params[0], params[1], params[2], params[3]);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null or empty reply does nothing, so the avatar stays unchanged and no message
            // appears.
            if (!("".equalsIgnoreCase(response)) && response != null) {
                Log.e("parser", "the r is " + response);
                JSONObject object;
                try {
                    object = new JSONObject(response);
                    // An object under "datas" is treated as a failure reply, and its "error" text,
                    // if any, is shown; any other type of "datas" counts as success. A reply with
                    // no "datas" key makes get throw, and the exception is only printed.
                    if ((object.get("datas") instanceof JSONObject)) { // datas 为对象时可能带有错误信息
                        JSONObject datas = object.getJSONObject("datas");
                        if (datas.has("error")) {
                            String string = datas.getString("error");
                            Toast.makeText(mParent, string, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        setHeadImage(mHeaderBitmap);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches the member profile for the token held in User and copies its fields back into User,
     * then redraws the screen through initUser.
     */
    class GetUserInfo extends
            AsyncTask<String, String, String> {
        private JSONObject json;

        @Override
        protected String doInBackground(String... args) {
            // The token is sent under the form key "key" in a POST to the member index endpoint;
            // makeHttpRequest's parsed reply is kept in json for onPostExecute.
            params.add(new BasicNameValuePair("key", User.getUser().getToken()));
            json = mJSONParser.makeHttpRequest("https://shop.example/mobile/index.php?act=member_index"
                    , "POST", params);
            return null;
        }

        /**
         * After completing background task
         */
        @Override
        protected void onPostExecute(String file_url) {

            // A null reply skips both the update and the redraw, leaving the values drawn in
            // onResume on screen.
            if (json != null) {
                Log.e("OblatiaMembersPageFragment", "dthe json is " + json);
                try {
                    JSONObject data = json.getJSONObject("datas");

                    // A reply without member_info returns before initUser, so nothing in User
                    // changes and the screen is not redrawn.
                    if (!data.has("member_info")) {
                        return;
                    }
                    JSONObject selected_object = data.getJSONObject("member_info");
                    // All eight values are read before any setter runs, so if any key is missing
                    // getString throws and User is left entirely unchanged; initUser below still
                    // runs after the catch.
                    String head = selected_object.getString("avator");
                    String point = selected_object.getString("point");
                    String predepoint = selected_object.getString("predepoit");
                    String fav = selected_object.getString("favorites");
                    String daishouhuo = selected_object.getString("daishouhuo");
                    String daipingjia = selected_object.getString("daipingjia");
                    String extend_isuse = selected_object.getString("extend_isuse");
                    String pointtoprode = selected_object.getString("pointtoprod");

                    User.getUser().setHead(head);
                    User.getUser().setPoint(point);
                    User.getUser().setPredepoint(predepoint);
                    User.getUser().setFav(fav);
                    User.getUser().setdaishouhuo(daishouhuo);
                    User.getUser().setdaipingjia(daipingjia);
                    User.getUser().setextend_isuse(extend_isuse);

                    // The pointtoprod value is stored in User but is not drawn anywhere on this
                    // screen.
                    User.getUser().sepointtoprode(pointtoprode);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both a successful update and a caught parse failure, redrawing from
                // whatever User now holds.
                initUser();
            }
        }
    }
}
