/*
 * Runs the main screen: four bottom tabs swap pages in the R.id.content container, and the
 * activity also starts the Bluetooth proxy, the main service and MTK setup. A tab click goes
 * through onClick to setTabSelection, which resets all tab visuals, highlights one tab and calls
 * switchFragment. switchFragment detaches the page named by the static curFragmentTag and attaches
 * or adds the page for the new tag, all in the one pending transaction held in
 * mFragmentTransaction. Below Android M the device setup runs in onCreate and onResume; on M and
 * later it runs in onRequestPermissionsResult when the helper reports success. Child pages
 * register a result listener and a touch listener under name strings, and the activity forwards
 * matching results and touches to them.
 */
package com.evdeno.tjdAstrum;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeno.tjdAstrum.ctrls.BTMTK_Ctr;
import com.evdeno.tjdAstrum.ctrls.IMain_Ctr;
import com.evdeno.tjdAstrum.ctrls.PermissionInterface;
import com.evdeno.tjdAstrum.ui_page.BaseFragment;
import com.evdeno.tjdAstrum.ui_page.HealthMainFragment;
import com.evdeno.tjdAstrum.ui_page.MineMainFragment;
import com.evdeno.tjdAstrum.ui_page.SimpleFragment;
import com.evdeno.tjdAstrum.ui_page.SportMainFragment;
import com.evdeno.tjdAstrum.ui_page.SportMain_GoogleFragment;
import com.evdeno.tjdAstrum.ui_page.SportMain_HisFragment;
import com.evdeno.tjdAstrum.ui_page.TrendMainFragment;
import com.evdeno.tjdAstrum.utils.PermissionHelper;
import com.evdeno.tjdAstrum.utils.PermissionUtil;
import com.evdeno.tjdmain.db.DevListInfoDO;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.icentre.BaseDataList;
import com.evdeno.tjdmain.icentre.ICCManager;

import java.util.Locale;

public class MainActivity extends FragmentActivity implements View.OnClickListener, PermissionInterface {
    private static final String TAG = "MainActivity";

    /**
     * Set to this activity in onCreate.
     */
    public Activity mContext;

    /**
     * Filled lazily by setTabSelection, at most one instance per field; healthmainFragment is the
     * only one added to the manager directly, in setCurrentFragment.
     */
    private TrendMainFragment trendmainFragment;
    private MineMainFragment minemainFragment;
    public HealthMainFragment healthmainFragment;
    private SportMainFragment sportmainFragment;
    private SportMain_GoogleFragment sportmain_googleFragment;
    private SportMain_HisFragment sportmain_hisFragment;
    private SimpleFragment simpleFragment;

    /**
     * Tag of the page currently attached in R.id.content; switchFragment compares against it to
     * skip repeat switches. Being static, it is shared by every instance of this activity and
     * outlives a recreated one.
     */
    public static String curFragmentTag;

    private FragmentManager fragmentManager;
    /**
     * Pending transaction, or null after commitTransactions; ensureTransaction creates one only
     * when it is null, while setTabSelection and setCurrentFragment start a new one
     * unconditionally.
     */
    private FragmentTransaction mFragmentTransaction;

    //maintab
    private View healthmain_Layout;
    private View sportmain_Layout;

    private View trendmain_Layout;
    private View minemain_Layout;


    /**
     * clearSelection puts all four icons and labels back to the normal drawable and grey, then the
     * chosen tab gets its pressed drawable and white text.
     */
    private ImageView healthmain_Image;
    private ImageView sportmain_Image;

    private ImageView trendmain_Image;
    private ImageView minemain_Image;

    private TextView healthmain_Text;
    private TextView sportmain_Text;

    private TextView trendmain_Text;
    private TextView minemain_Text;

    /**
     * Shown or hidden by Hide_BtmNavBar.
     */
    private LinearLayout ll_btmNavbar;

    /**
     * Time of the last back press that came more than 2000 ms after the one recorded before it;
     * see onKeyDown.
     */
    private long mExitTime;

    private PermissionHelper mPermissionHelper;

    //选择更新第几个子pager的判断条件
    public String SubfragmentName = null;
    /**
     * dispatchTouchEvent consults subOnTouchListener only when this name contains
     * "HealthMainFragment".
     */
    public String SubOnTouchListenerName = null;

    /**
     * Registered by a child page together with SubfragmentName; onActivityResult forwards
     * request-code-0 results here.
     */
    public OnFragmentResultListener subfragmentResult;

    public OnTouchListener subOnTouchListener;


    //progress
    public AnimationDrawable iv_progressAni;
    /**
     * Hidden in initViews.
     */
    public ImageView iv_progress;
    public RelativeLayout rl_sys_progressbar;
    public View v_sys_progressbar;
    public View v_sys_progressbar_bg;
    private TextView tv_sys_progressbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews, because every findViewById there looks in it.
        setContentView(R.layout.main);
        mContext =this;
        initViews();
        // Needed before setCurrentFragment, which builds its transaction from this manager.
        fragmentManager = getSupportFragmentManager();
        setCurrentFragment();

        // Below API 23 permissions are granted at install, so the Bluetooth proxy, service and MTK
        // setup run right away; on 23 and later the same steps wait for
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            DevBt_Mgr.getMe().initBTProxy(this);

            // start service and bind service to main activity
            IMain_Ctr.getMe().IMainService_Init();

            BTMTK_Ctr.getMe().MTK_ApplistActivity(this);
            // A lock page reported by ICCManager replaces the default health tab chosen by
            // setCurrentFragment.
            if(ICCManager.GetLockPage()!=null) {
                setTabSelection(ICCManager.GetLockPage());

            }

            //read call history for mtk
            PermissionUtil.checkPermissions(this);
            if (PermissionUtil.checkCallRecords(this)) {
                // MTK setup needs call-log access, so it is skipped when that check fails.
                BTMTK_Ctr.getMe().MTK_Init(getApplication());
            }
        }


        // The activity is passed both as host and as the PermissionInterface whose getPermissions
        // and getPermissionsRequestCode it implements.
        mPermissionHelper = new PermissionHelper(this,this);
        mPermissionHelper.requestPermissions();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the MTK setup started in onCreate or onRequestPermissionsResult.
        BTMTK_Ctr.getMe().unInit_mtk(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Below API 23 the notification permission checks run on every resume; on 23 and later
        // they run at the end of the permission-granted path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //notifylistener permission judge
            BTMTK_Ctr.getMe().Mtk_onResume_Ask_BTNotiPermission(this);
            BTMTK_Ctr.getMe().TJD_onResume_XFC_BTNotiPermission(this);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // When the helper returns true, this repeats the setup that onCreate runs below API 23, in
        // the same order, followed by the notification checks that onResume runs there; otherwise
        // the default handling applies.
        if (mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            Log.i(TAG, "权限请求成功-----》");

            //初始化蓝牙控制对象；启动服务；
            DevBt_Mgr.getMe().initBTProxy(this);

            // start service and bind service to main activity
            IMain_Ctr.getMe().IMainService_Init();

            BTMTK_Ctr.getMe().MTK_ApplistActivity(this);

            if (ICCManager.GetLockPage() != null) {
                setTabSelection(ICCManager.GetLockPage());
            }

            // As in onCreate, MTK setup only starts when call-log access is available.
            if (PermissionUtil.checkCallRecords(this)) {
                BTMTK_Ctr.getMe().MTK_Init(getApplication());
            }

            BTMTK_Ctr.getMe().Mtk_onResume_Ask_BTNotiPermission(this);
            BTMTK_Ctr.getMe().TJD_onResume_XFC_BTNotiPermission(this);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public String[] getPermissions() {
        return new String[]{
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,

                android.Manifest.permission.ACCESS_FINE_LOCATION,

                android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.WRITE_CONTACTS,

                android.Manifest.permission.READ_CALL_LOG,
                android.Manifest.permission.WRITE_CALL_LOG,
                android.Manifest.permission.READ_PHONE_STATE,

                android.Manifest.permission.READ_SMS,
                android.Manifest.permission.RECEIVE_SMS,

                android.Manifest.permission.SYSTEM_ALERT_WINDOW,
                android.Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE
        };
    }

    /**
     * Does nothing; the post-grant setup runs in onRequestPermissionsResult.
     */
    @Override
    public void requestPermissionsSuccess() {

    }

    @Override
    public void requestPermissionsFail() {
    }

    @Override
    public int getPermissionsRequestCode() {
        return 10000;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 is forwarded, and only when SubfragmentName matches one of the
        // listed page names. Every branch makes the same call to the registered listener, so an
        // unlisted name drops the result.
        switch (requestCode) {
            case 0:
                if (SubfragmentName.contentEquals("HealthSubFrmt_TodaySt")) {
                    subfragmentResult.OnFragmentResult(requestCode, resultCode, data);
                } else if (SubfragmentName.contentEquals("HealthSubFrmt_StepCnt")) {
                    subfragmentResult.OnFragmentResult(requestCode, resultCode, data);
                } else if (SubfragmentName.contentEquals("HealthSubFrmt_Sleep")) {
                    subfragmentResult.OnFragmentResult(requestCode, resultCode, data);
                } else if (SubfragmentName.contentEquals("HealthSubFrmt_Heartrate")) {
                    subfragmentResult.OnFragmentResult(requestCode, resultCode, data);
                } else if (SubfragmentName.contentEquals("HealthSubFrmt_Energy")) {
                    subfragmentResult.OnFragmentResult(requestCode, resultCode, data);
                } else if (SubfragmentName.contentEquals("HealthSubFrmt_Distance")) {
                    subfragmentResult.OnFragmentResult(requestCode, resultCode, data);
                } else if (SubfragmentName.contentEquals("HealthSubFrmt_Bloodpress")) {
                    subfragmentResult.OnFragmentResult(requestCode, resultCode, data);
                } else if (SubfragmentName.contentEquals("SportMain_HisFragment")) {
                    subfragmentResult.OnFragmentResult(requestCode, resultCode, data);
                } else if (SubfragmentName.contentEquals("SportMain_GoogleFragment")) {
                    subfragmentResult.OnFragmentResult(requestCode, resultCode, data);
                } else if (SubfragmentName.contentEquals("TrendMainFragment")) {
                    subfragmentResult.OnFragmentResult(requestCode, resultCode, data);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The registered listener sees the event before any view does; if it returns true the
        // event is consumed and the window never dispatches it.
        if (SubOnTouchListenerName != null) {
            if (SubOnTouchListenerName.contains("HealthMainFragment")) {
                if (subOnTouchListener != null) {
                    if (subOnTouchListener.onTouch(ev)) {
                        return true;
                    }
                }
            }
        }

        // Default path: window views first, then this activity's own onTouchEvent.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Implemented by a child page that wants first look at touches; see dispatchTouchEvent.
     */
    public interface OnTouchListener {
        boolean onTouch(MotionEvent ev);
    }


    /**
     * Implemented by a child page that wants activity results; see onActivityResult.
     */
    public interface OnFragmentResultListener {
        void OnFragmentResult(int requestCode, int resultCode, Intent data);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never closes the activity: both branches move the task to the background. mExitTime
        // only updates when over 2000 ms passed, so presses at 0 s and 1 s record 0 s, and a press
        // at 3 s records 3 s.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                mExitTime = System.currentTimeMillis();
                moveTaskToBack(false);
            } else {
                moveTaskToBack(false);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Wires the four tab layouts to onClick and caches the tab icons, labels, bottom bar and
     * progress image.
     */
    private void initViews() {

        healthmain_Layout = findViewById(R.id.Health_layout);
        sportmain_Layout = findViewById(R.id.Sport_layout);
        trendmain_Layout = findViewById(R.id.Trend_layout);
        minemain_Layout = findViewById(R.id.Mine_layout);

        healthmain_Layout.setOnClickListener(this);
        sportmain_Layout.setOnClickListener(this);
        trendmain_Layout.setOnClickListener(this);
        minemain_Layout.setOnClickListener(this);

        healthmain_Image = (ImageView) findViewById(R.id.health_image);
        sportmain_Image = (ImageView) findViewById(R.id.sport_image);
        trendmain_Image = (ImageView) findViewById(R.id.trend_image);
        minemain_Image = (ImageView) findViewById(R.id.mine_image);

        healthmain_Text = (TextView) findViewById(R.id.health_text);
        sportmain_Text = (TextView) findViewById(R.id.sport_text);
        trendmain_Text = (TextView) findViewById(R.id.trend_text);
        minemain_Text = (TextView) findViewById(R.id.mine_text);

        ll_btmNavbar = (LinearLayout) findViewById(R.id.ll_btmNavbar);

        iv_progress = (ImageView)findViewById(R.id.iv_progress_1);
        iv_progress.setVisibility(View.GONE);
        AnimationDrawable background = (AnimationDrawable)iv_progress.getBackground();

    }


    /**
     * first time
     */
    private void setCurrentFragment() {
        // Builds the first screen with the health tab highlighted; clearSelection first resets the
        // other three tabs.
        clearSelection();
        mFragmentTransaction = fragmentManager.beginTransaction();

        healthmain_Image.setImageResource(R.drawable.home_health_per);
        healthmain_Text.setTextColor(Color.WHITE);
        // After the activity is recreated the manager already holds its pages, so the health page
        // is reused by tag instead of adding a second copy.
        Fragment restored = fragmentManager.findFragmentByTag(getString(R.string.strid_health_fg));
        if (restored instanceof HealthMainFragment) {
            healthmainFragment = (HealthMainFragment) restored;
            // The health page is current again, as the highlighted tab says.
            for (Fragment f : fragmentManager.getFragments()) {
                // Detaches every other page in the content container so only the health page
                // shows, matching curFragmentTag set below.
                if (f != restored && f.getId() == R.id.content) mFragmentTransaction.detach(f);
            }
            mFragmentTransaction.attach(restored);
            // Committing here nulls mFragmentTransaction, and healthmainFragment is now set, so
            // the add branch below is skipped.
            commitTransactions();
        }
        // On a fresh start, or when no health page was restored, a new one is added under the
        // health tag.
        if (healthmainFragment == null) {
            healthmainFragment = new HealthMainFragment();
            mFragmentTransaction.add(R.id.content, healthmainFragment, getString(R.string.strid_health_fg));
            commitTransactions();
        }

        // switchFragment uses this to know which page to detach on the first tab change.
        curFragmentTag = getString(R.string.strid_health_fg);

    }


    /**
     * Resets all tab visuals, highlights the tab for tag, lazily creates that tab's page field,
     * then hands the tag to switchFragment.
     */
    public void setTabSelection(String tag) {
        clearSelection();
        // Starts a new transaction, replacing any uncommitted one still held in
        // mFragmentTransaction.
        mFragmentTransaction = fragmentManager.beginTransaction();
        Log.e("setTagSele", "currentTag" + curFragmentTag + "-----tag----" + tag);
        if (TextUtils.equals(tag, getString(R.string.strid_health_fg))) {
            healthmain_Image.setImageResource(R.drawable.home_health_per);
            healthmain_Text.setTextColor(Color.WHITE);
            if (healthmainFragment == null) {
                healthmainFragment = new HealthMainFragment();
            }
        } else if (TextUtils.equals(tag, getString(R.string.strid_sport_fg))) {
            sportmain_Image.setImageResource(R.drawable.home_sport_per);
            sportmain_Text.setTextColor(Color.WHITE);
            Log.e("MainActivity", "contact");
            // Picks the sport page from the connected device: with no connected address, no device
            // type, or a type without "2503", the plain SportMainFragment is used.
            DevListInfoDO devListInfo = new DevListInfoDO();
            String btAddr = DevBt_Mgr.GetConnectedAddr();
            if (!TextUtils.isEmpty(btAddr)) {
                // Stores the looked-up info in the shared BaseDataList.mAE_DevInfo, which stays
                // set after this call.
                BaseDataList.mAE_DevInfo = devListInfo.get(btAddr);
                if (BaseDataList.mAE_DevInfo.mDevType != null) {
                    if (BaseDataList.mAE_DevInfo.mDevType.contains("2503")) {
                        // 2503 devices: sport page chosen by locale
                        if (Locale.getDefault().getLanguage().equals("zh")) {
                            if (sportmain_hisFragment == null) {
                                sportmain_hisFragment = new SportMain_HisFragment();
                            }
                        } else {
                            if (sportmain_googleFragment == null) {
                                sportmain_googleFragment = new SportMain_GoogleFragment();
                            }
                        }
                    } else {
                        if (sportmainFragment == null) {
                            sportmainFragment = new SportMainFragment();
                        }
                    }
                } else {
                    if (sportmainFragment == null) {
                        sportmainFragment = new SportMainFragment();
                    }
                }
            } else {
                if (sportmainFragment == null) {
                    sportmainFragment = new SportMainFragment();
                }
            }
        } else if (TextUtils.equals(tag, getString(R.string.strid_trend_fg))) {
            trendmain_Image.setImageResource(R.drawable.home_trend_per);
            trendmain_Text.setTextColor(Color.WHITE);
            if (trendmainFragment == null) {
                trendmainFragment = new TrendMainFragment();
            }
        } else if (TextUtils.equals(tag, getString(R.string.strid_mine_fg))) {
            minemain_Image.setImageResource(R.drawable.home_me_per);
            minemain_Text.setTextColor(Color.WHITE);
            if (minemainFragment == null) {
                minemainFragment = new MineMainFragment();
            }
        }
        else if (TextUtils.equals(tag, getString(R.string.strid_sample_fg))) {
            healthmain_Image.setImageResource(R.drawable.home_me_per);
            healthmain_Text.setTextColor(Color.WHITE);
            if (simpleFragment == null) {
                simpleFragment = new SimpleFragment();
            }
        }

        // Every tag reaches switchFragment, even one that matches no branch; in that case no tab
        // is highlighted, because clearSelection already ran.
        switchFragment(tag);
    }

    /**
     * Swaps the page in R.id.content from curFragmentTag to tag and commits.
     */
    public void switchFragment(String tag) {
        // For the same tag, returns with nothing committed; the transaction begun by
        // setTabSelection stays pending and is reused by the next call.
        if (TextUtils.equals(tag, curFragmentTag)) {
            Log.e("switchFragment", "curTag == tag");
            return;
        }
        if (curFragmentTag != null) {
            // Detaching instead of removing keeps the old page in the manager under its tag, so a
            // later getFragment finds it and attachFragment reattaches it.
            detachFragment(getFragment(curFragmentTag));
        }
        // For a tag the manager lacks, getFragment returns a new BaseFragment instance, and
        // attachFragment adds it under that tag.
        attachFragment(R.id.content, getFragment(tag), tag);
        curFragmentTag = tag;
        Log.e(" after switchFrag", "currenttag--->" + curFragmentTag);
        commitTransactions();
    }

    private void detachFragment(Fragment f) {
        // Skips a null or already-detached page, so the transaction gets no redundant detach.
        if (f != null && !f.isDetached()) {
            Log.d("detachFragment-->", f.getTag());
            ensureTransaction();
            mFragmentTransaction.detach(f);
        }
    }

    /**
     * The fade transition is set only on transactions created here; after setTabSelection one
     * already exists, so that path has no fade.
     */
    private FragmentTransaction ensureTransaction() {
        if (mFragmentTransaction == null) {
            mFragmentTransaction = fragmentManager.beginTransaction();
            mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }

        return mFragmentTransaction;
    }

    /**
     * A detached page is reattached, a page that was never added is added under tag, and a page
     * already attached is left alone.
     */
    private void attachFragment(int layout, Fragment f, String tag) {
        if (f != null) {
            if (f.isDetached()) {
                ensureTransaction();
                mFragmentTransaction.attach(f);
            } else if (!f.isAdded()) {
                ensureTransaction();
                mFragmentTransaction.add(layout, f, tag);
            }
        }
    }

    private void commitTransactions() {
        // An empty transaction is not committed; after a commit the field is nulled so the next
        // ensureTransaction starts a new one.
        if (mFragmentTransaction != null && !mFragmentTransaction.isEmpty()) {
            mFragmentTransaction.commit();
            mFragmentTransaction = null;
        }
    }

    /**
     * A new instance from BaseFragment.newInstance is not registered with the manager until
     * attachFragment adds it.
     */
    private Fragment getFragment(String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (null == fragment)
            return BaseFragment.newInstance(getApplicationContext(), tag);
        return fragment;
    }

    /**
     * 清理掉图片和字体的选中状态。
     */
    private void clearSelection() {
        healthmain_Image.setImageResource(R.drawable.home_health_nor);
        healthmain_Text.setTextColor(Color.parseColor("#82858b"));
        sportmain_Image.setImageResource(R.drawable.home_sport_nor);
        sportmain_Text.setTextColor(Color.parseColor("#82858b"));
        trendmain_Image.setImageResource(R.drawable.home_trend_nor);
        trendmain_Text.setTextColor(Color.parseColor("#82858b"));
        minemain_Image.setImageResource(R.drawable.home_me_nor);
        minemain_Text.setTextColor(Color.parseColor("#82858b"));
    }


    /**
     * menu onclick
     */
    @Override
    public void onClick(View v) {
        // Maps each of the four tab layouts to its tag string; any other view is ignored.
        switch (v.getId()) {
            case R.id.Health_layout:
                setTabSelection(getString(R.string.strid_health_fg));
                break;
            case R.id.Sport_layout:
                setTabSelection(getString(R.string.strid_sport_fg));
                break;
            case R.id.Trend_layout:
                setTabSelection(getString(R.string.strid_trend_fg));
                break;
            case R.id.Mine_layout:
                setTabSelection(getString(R.string.strid_mine_fg));
                break;
            default:
                break;
        }
    }


    /**
     * Only 1 shows the bar; any other value, such as 0 or -1, hides it with GONE, so it takes no
     * layout space.
     */
    public void Hide_BtmNavBar(int isShow) {
        if (isShow == 1) {
            ll_btmNavbar.setVisibility(View.VISIBLE);
        } else {
            ll_btmNavbar.setVisibility(View.GONE);
        }
    }
}
