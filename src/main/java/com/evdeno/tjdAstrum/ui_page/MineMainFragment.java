/*
 * Shows the user's profile page: the avatar, the sex icon, the name, and step statistics for the
 * connected device. The avatar is kept as a Base64 PNG string in the "Head_portrait" preferences
 * and is redrawn by head_image on every onResume. Tapping the avatar offers the camera or the
 * album. Either choice leads to a crop request, and its output file is encoded and stored back as
 * the avatar. The request codes chain PHOTOGRAPH or PHOTOZOOM into PHOTORESOULT, with the
 * imageName and path fields carrying file locations between calls.
 */
package com.evdeno.tjdAstrum.ui_page;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeno.comm.utils.StatsDataUtils;
import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.comm.views.CircleImageView;
import com.evdeno.comm.views.calendar.SharedPreferenceUtil;
import com.evdeno.tjdAstrum.MainActivity;
import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdAstrum.photo.ActionSheetDialog;
import com.evdeno.tjdAstrum.photo.PhotoUtil;
import com.evdeno.tjdAstrum.photo.UriPathUtils;
import com.evdeno.tjdmain.db.AE_PedoDDO;
import com.evdeno.tjdmain.db.DevListInfoDO;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.icentre.BaseDataList;
import com.evdeno.tjdmain.icentre.ICC_APPData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MineMainFragment extends BaseFragment {
    private static final String TAG="MineMainFragment";

    RelativeLayout rl_personal_data, rl_my_device, rl_rankinglist,
            rl_log_outin, rl_about, rl_my_target;
    TextView tv_avrg_step, tv_max_step, tv_total_dis,tv_username;
    /**
     * Looked up by the connected device address in update_View, and the result is published to the
     * shared BaseDataList.mAE_DevInfo.
     */
    private DevListInfoDO mDevListInfoDO=new DevListInfoDO();
    private AE_PedoDDO mAE_PedoDDO = new AE_PedoDDO();
    private CircleImageView iv_Photo;// 头像
    private ImageView iv_female;

    /**
     * Start at "0" and keep their last values when update_View finds no connected device or no
     * stats, so the text views are never set to null.
     */
    String step_avrgStr="0",step_maxStr="0",sum_distanceStr="0";

    public MainActivity mMainActivity;
    private SharedPreferenceUtil sp;

    private final static String IMAGE_UNSPECIFIED = "image/*";
    public final static int PICTURE_WIDTH = 500;
    public final static int PICTURE_HEIGHT = 500;

    /**
     * Request codes: a camera capture (1) or an album pick (2) each lead to a crop request (3),
     * whose output becomes the avatar.
     */
    private static final int PHOTOGRAPH = 1;// 拍照
    private static final int PHOTOZOOM = 2; // 缩放
    private static final int PHOTORESOULT = 3;// 结果
    /**
     * 0 is the value of Activity.RESULT_CANCELED, so a cancelled camera, picker or crop ends
     * onActivityResult early.
     */
    private static final int NONE = 0;
    /**
     * Set by photograph and read in onActivityResult to rebuild the camera's output file; it is
     * static, so it is shared by every instance of this fragment.
     */
    public static String imageName;

    /**
     * Crop output file: set when a crop is launched and read when its PHOTORESOULT arrives, so
     * both must happen on the same instance.
     */
    private String path;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.mine_main, container, false);
        init_View(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume()...");
        // Runs on every resume, so an avatar saved by onActivityResult, or a name or sex changed
        // while the page was hidden, is shown again.
        head_image();
        MainActivity.curFragmentTag=this.getString(R.string.strid_mine_fg);
    }

    // 获取显示头像
    public void head_image() {
        SharedPreferences sharedPreferences = getActivity()
                .getSharedPreferences("Head_portrait",
                        Context.MODE_PRIVATE);
        String image = sharedPreferences.getString("image", "");
        // With no stored avatar, or bytes that are not an image, decodeStream gives null and the
        // default drawable is used instead.
        byte[] base64 = Base64.decode(image, Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(base64);
        Bitmap bitmap = BitmapFactory.decodeStream(bais);
        if (bitmap != null) {
            iv_Photo.setImageBitmap(bitmap);
        } else {
            iv_Photo.setImageResource(R.drawable.my_icon_touxiang);
        }

        // Compares against the localized strings; if the stored sex matches neither, the icon
        // keeps whatever it showed before.
        if (sp.getFMSex().equals(
                getResources().getString(R.string.strId_male))) {
            iv_female.setImageResource(R.drawable.my_icon_female);
        } else if (sp.getFMSex().equals(
                getResources().getString(R.string.strId_female))) {
            iv_female.setImageResource(R.drawable.my_icon_famle_sex);
        }

        String s_name=ICC_APPData.GetInstance().getStringData("myInfo_name");
        // An empty name is replaced by "user" and written back, so later reads of myInfo_name get
        // the same value.
        if (s_name.equals("")) {
            s_name="user";
            ICC_APPData.GetInstance().setStringData("myInfo_name", s_name);
        }
        tv_username.setText(s_name);
    }

    public void init_data() {

    }

    /**
     * Must run before head_image, which uses sp, iv_Photo, iv_female and tv_username; onCreateView
     * calls it before onResume, which keeps that order.
     */
    public void init_View(View view) {
        mMainActivity=(MainActivity)getActivity();

        sp=new SharedPreferenceUtil(getActivity());
        MyclickOnCl listener=new MyclickOnCl();

        iv_Photo = (CircleImageView) view.findViewById(R.id.iv_block_touxiang);
        rl_personal_data=(RelativeLayout) view.findViewById(R.id.rl_personal_data);
        rl_my_device=(RelativeLayout) view.findViewById(R.id.rl_my_device);
        rl_rankinglist=(RelativeLayout) view.findViewById(R.id.rl_rankinglist);
        rl_log_outin=(RelativeLayout) view.findViewById(R.id.rl_log_outin);
        rl_about=(RelativeLayout) view.findViewById(R.id.rl_about);
        rl_my_target=(RelativeLayout) view.findViewById(R.id.rl_my_target);

        iv_female=(ImageView) view.findViewById(R.id.iv_block_step);

        iv_Photo.setOnClickListener(listener);
        rl_personal_data.setOnClickListener(listener);
        rl_my_device.setOnClickListener(listener);
        rl_rankinglist.setOnClickListener(listener);
        rl_log_outin.setOnClickListener(listener);
        rl_about.setOnClickListener(listener);
        rl_my_target.setOnClickListener(listener);

        tv_avrg_step=(TextView) view.findViewById(R.id.tv_avrg_step);
        tv_max_step=(TextView) view.findViewById(R.id.tv_max_step);
        tv_total_dis=(TextView) view.findViewById(R.id.tv_total_dis);
        tv_username=(TextView) view.findViewById(R.id.tv_username);

        // Passes is_connect as true, so stats load at once when a device is already connected.
        update_View(TimeUtils.Get_DTStr_Now("yyyy-MM-dd"),true);
    }

    public void configure_view() {

    }

    public void configure_data() {

    }
    public void update_View(String showDateStr,boolean is_connect ){
        TimeUtils.DateFmt_1to01(showDateStr);
        String step_retStr=null;
        if(is_connect){ // 连接、同步
            String devAddrStr= DevBt_Mgr.GetConnectedAddr();
            // A null address means no device is connected, so step_retStr stays null and the
            // previous values are redisplayed.
            if(devAddrStr!=null){
                BaseDataList.mAE_DevInfo= mDevListInfoDO.get(devAddrStr);
                step_retStr=StatsDataUtils.TidyStepSt_avrg_max_sum(devAddrStr);
            }
        }
        if(step_retStr!=null){
            String[] sResult = step_retStr.split("@@@");
            if(sResult!=null){
                step_avrgStr=sResult[0];
                step_maxStr=sResult[1];
                sum_distanceStr=sResult[2];
            }
        }

        tv_avrg_step.setText(step_avrgStr);
        tv_max_step.setText(step_maxStr);
        tv_total_dis.setText(sum_distanceStr);


    }

    /**
     * A single listener serves the avatar and every row; it routes by view id, and each row starts
     * its activity with mMainActivity as the context.
     */
    private class MyclickOnCl implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent=new Intent();
            switch (view.getId()) {
                case R.id.iv_block_touxiang:
                        options();
                    break;
                case R.id.rl_personal_data:
                    intent.setClass(mMainActivity, PA_MineInfoActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_my_device:
                    intent.setClass(mMainActivity, PA_DevManagerActivity.class);
                    startActivity(intent);
                    break;
                // The ranking row has a listener but triggers no action.
                case R.id.rl_rankinglist:
                    break;
                case R.id.rl_log_outin:
                    intent.setClass(mMainActivity, PA_LoginActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_about:
                    intent.setClass(mMainActivity, PA_AboutActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_my_target:
                    intent.setClass(mMainActivity, PA_GoalSetting.class);
                    startActivity(intent);
                    break;

                default:
                    break;
            }

        }

    }

    /**
     * Both sheet items end in the same crop flow; only the source of the image differs.
     */
    protected void options() {
        ActionSheetDialog dialog = new ActionSheetDialog(getActivity())
                .builder();
        dialog.setCancelable(false);

        dialog.addSheetItem(getResources().getString(R.string.strId_photo_graph),
                ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        photograph();
                    }
                }).addSheetItem(getResources().getString(R.string.strId_album), ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        selectPictureFromAlbum();
                    }
                }).show();
    }

    private void photograph() {
        // The name has second resolution, in the form "/yyyyMMddHHmmss.jpg". The leading separator
        // is needed because onActivityResult appends it straight onto a directory string.
        imageName = File.separator + getStringToday() + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // onActivityResult repeats this mounted test to rebuild the file, so the storage state
        // must not change between the two calls.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, UriPathUtils.getUri(getActivity(), new File(
                    Environment.getExternalStorageDirectory(), imageName).getPath()));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, UriPathUtils.getUri(getActivity(), new File(
                    getActivity().getFilesDir(), imageName).getPath()));
        }
        startActivityForResult(intent, PHOTOGRAPH);
    }

    /**
     * The picked image's Uri comes back in data.getData() under PHOTOZOOM and goes straight to
     * cropping.
     */
    private void selectPictureFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        // 如果朋友们要限制上传到服务器的图片类型时可以直接写如："image/jpeg 、 image/png等的类型
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                IMAGE_UNSPECIFIED);
        startActivityForResult(intent, PHOTOZOOM);
    }

    @SuppressLint("SimpleDateFormat")
    private String getStringToday() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(date);
    }

    /**
     * Asks a crop activity for a 1:1 square scaled to width by height. The result is written as a
     * JPEG to imageFileUri rather than returned in the Intent, which is why the result is later
     * read from path.
     */
    private void startPhotoZoom(Uri uri, int width, int height, Uri imageFileUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 下面这个crop = true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", false);// 若为false则表示不返回数据
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
        // 裁剪程序读入图、写出结果都经 content:// Uri, 需授予读写
        intent.setClipData(ClipData.newRawUri("", imageFileUri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, PHOTORESOULT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult()...");
        if (resultCode == NONE){
            return;
        }
        // 如果是拍照
        if (requestCode == PHOTOGRAPH) {

            // 设置文件保存路径这里放在跟目录下
            File picture;
            if (Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState())) {
                picture = new File(
                        Environment.getExternalStorageDirectory() + imageName);
                if (!picture.exists()) {
                    picture = new File(
                            Environment.getExternalStorageDirectory()
                                    + imageName);
                }
            } else {
                picture = new File(getActivity().getFilesDir() + imageName);
                if (!picture.exists()) {
                    picture = new File(getActivity().getFilesDir() + imageName);
                }
            }

            // Kept in the field because the crop result handled under PHOTORESOULT reads the image
            // from this path.
            path=PhotoUtil.getPath(getActivity());

            if (TextUtils.isEmpty(path)) {
                Log.e(TAG, "随机生成的用于存放剪辑后的图片的地址失败");
                return;
            }
            Uri uri = UriPathUtils.getUri(getActivity(),path);

            startPhotoZoom(UriPathUtils.getUri(getActivity(), picture.getPath()), PICTURE_WIDTH,
                    PICTURE_HEIGHT, uri);
        }
        // The camera branch sits above this check because a capture written to EXTRA_OUTPUT may
        // come back with no Intent.
        if (data == null){
            return;
        }

        // 读取相册缩放图片
        if (requestCode == PHOTOZOOM) {
            path=PhotoUtil.getPath(getActivity());
            if (TextUtils.isEmpty(path)) {
                Log.e(TAG, "随机生成的用于存放剪辑后的图片的地址失败");
                return;
            }

            Uri uri = UriPathUtils.getUri(getActivity(),path);
            startPhotoZoom(data.getData(), PICTURE_WIDTH,
                    PICTURE_HEIGHT, uri);
        }
        // 处理结果
        if (requestCode == PHOTORESOULT) // 把图片显示出来
        {
            // Reads the crop output back, scaled to 500 by 500, and also records its path under
            // bitmap_path.
            ICC_APPData.GetInstance().setStringData("bitmap_path",path);
            Bitmap bitmap = PhotoUtil.convertToBitmap(path, PICTURE_WIDTH, PICTURE_HEIGHT);
            if (bitmap == null) {
                return;
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 80 has no effect. The flag 0 on the next line
            // is Base64.DEFAULT, which matches the decode in head_image.
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, baos);
            byte[] bytes = baos.toByteArray();
            String imageUrl = new String(Base64.encodeToString(bytes, 0));

            SharedPreferences share = getActivity().getSharedPreferences(
                    "Head_portrait", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = share.edit();
            edit.putString("image", imageUrl);
            // commit writes synchronously, so the string is saved before head_image reads it on
            // the next resume.
            edit.commit();

        }
        // Reached only when no early return fired; a cancel, a missing Intent, a failed path or an
        // undecodable bitmap skips it.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
