/*
 * Finds the phone's position, turns it into an English city name, downloads a daily forecast for
 * those coordinates and sends up to six days of it to the connected device as one text command.
 * The location listener runs first: each good fix stores lat and lng and calls getWeather, which
 * does work only when armed by turnON(true). getWeather runs ThreadAddress to look up the city,
 * then ThreadWeather for the HTTP request. ThreadWeather posts its result to mHandler, which
 * parses it and sends the command through DevBt_Mgr. After any handler message the location client
 * is stopped and released, so later fixes no longer arrive.
 */
package com.evdeno.tjdAstrum.ctrls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.evdeno.tjdAstrum.utils.SystemUtil;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.icentre.ICC_APPData;
import com.garveVan.tjdmain.utils.TranslateUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class RefreshWeather
{
    private static final String TAG = "RefreshWeather";
    //天气服务地址, 可由配置 "Url_Weather" 替换
    public static final String DEFAULT_URL = "https://api.openweathermap.org/data/2.5/forecast/daily";
    /**
     * Stays false until the first successful fix; getWeather returns early while it is false.
     */
    private boolean isLocation;
    AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    Address address;
    Context mContext;
    /**
     * Set by turnON; read and reset only by getWeather.
     */
    boolean onGetWeather;
    /**
     * 当前城市名字
     */
    private String cityName;
    /**
     * City name placed in the device command; it keeps this default until the translation callback
     * in ThreadAddress stores a result.
     */
    String mycityName = "Shenzhen";
    /**
     * Written by the location listener and by ThreadAddress and read by the weather thread, with
     * no locking; a value of 0 means no coordinate yet.
     */
    private double lat;
    private double lng;

    public interface Http_callBack{
         void dorun();
    }
    /**
     * One forecast day: week runs from 0 for Sunday to 6 for Saturday, max and min are Celsius,
     * type is the icon code and typeName the description.
     */
    class WeatherModel
    {
        String type;
        double max;
        double min;
        int week;
        String date;
        String typeName;
    }

    /**
     * Location updates start at once. mHandler is a field initialiser, so it is built here on the
     * constructing thread and uses that thread's looper.
     */
    public RefreshWeather(Context mContext)
    {
        this.mContext = mContext;
        initLocation();
    }
    private void initLocation(){
        //初始化client
        mlocationClient = new AMapLocationClient(mContext);
        //设置定位监听
        mlocationClient.setLocationListener(mLocationListener);
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // A fix is requested every 3000 ms until stopLocal runs.
        mLocationOption.setInterval(3000);
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }
    //声明AMapLocationListener监听接口
    public AMapLocationListener mLocationListener = new AMapLocationListener()
    {
        @Override
        public void onLocationChanged(AMapLocation amapLocation)
        {
            if (amapLocation != null)
            {
                // Error code 0 marks a usable fix; any other code only logs and leaves lat, lng
                // and isLocation unchanged.
                if (amapLocation.getErrorCode() == 0)
                {
                    //定位成功回调信息，设置相关消息
                    amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                    lat = amapLocation.getLatitude();
                    lng = amapLocation.getLongitude();
                    amapLocation.getAccuracy();//获取精度信息

                    Log.i("RefreshWeather", lat +"latlng"+lng);
                    isLocation= true;
                    // Called on every fix, but only the first one after turnON(true) starts the
                    // threads.
                    getWeather();
                }else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                    Log.e("AmapError","location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };

    /**
     * Does not fetch by itself; the next successful fix calls getWeather, which then proceeds
     * once. Passing false disarms a pending fetch.
     */
    public void turnON(boolean showWeather_)
    {
        onGetWeather = showWeather_;
    }

    /**
     * 从地址解析结果中获取城市名
     * 公有方法，不更新UI
     */
    public String getGeoCity(JSONObject json)
    {
        JSONArray resultArray = null;
        String city = new String();
        JSONArray subarray=null;
        try
        {
            // Expects geocoding JSON of the form results[0].address_components[]; a missing key
            // throws JSONException, which is caught below and leaves the result empty.
            resultArray = (JSONArray)json.get("results");
            Log.i("Weather", "results:" + resultArray);
            if (resultArray!=null&&resultArray.length()>0)
                subarray = ((JSONArray)json.get("results")).getJSONObject(0).getJSONArray("address_components");
            if (subarray!=null&& subarray.length()>0)
            {
                for (int i=0,length=subarray.length();i<length;i++)
                {
                    JSONObject subjson = subarray.getJSONObject(i);
                    // types is compared as its compact JSON text, so a component matches only if
                    // it lists exactly locality and then political; when several match, the last
                    // one wins.
                    if (subjson.getString("types").equals("[\"locality\",\"political\"]"))
                        city = subjson.getString("long_name");
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // Empty string when no component matched or parsing failed.
        return city;
    }

    class ThreadAddress implements Runnable
    {
        @Override
        public void run()
        {
            // Last known position, used as a fallback when the listener has not set lat yet.
            final Location loc = getLocation(mContext);
            // Only a latitude of exactly 0 counts as unset, so the listener's coordinates are kept
            // otherwise. The address lookup below still uses loc whenever it is non-null.
            if (lat==0)
                if (loc==null)
                {
                    lat=0;
                    lng=0;
                }else
                {
                    lat = loc.getLatitude();
                    lng = loc.getLongitude();
                }
            List<Address> addList = getAddress(loc, mContext);
            // The system model string decides which address field is taken as the city.
            final String android = SystemUtil.getSystemModel();

            // If the geocoder returns no address, neither city field changes.
            if (addList!=null && addList.size() > 0)
            {
                Log.i("AAAA", "AAAA");
                address = addList.get(0);
                // This one model uses the sub-admin area; every other model uses the locality.
                if (android.equals("MI MAX 2"))
                    cityName = address.getSubAdminArea();
                else
                    cityName = address.getLocality();

                TranslateUtil.TranslateCallback translateCallback = new TranslateUtil.TranslateCallback()
                {
                    @Override
                    public void onTranslateDone(String result)
                    {
                        mycityName = result;
                        Log.i(TAG, "mycityName1:" + mycityName);
                    }
                };
                TranslateUtil translateUtil = new TranslateUtil();
                // Translates the city name from any language to English. The handler reads
                // mycityName when the forecast arrives, so the command carries whatever the
                // callback has stored by then, or the default.
                translateUtil.translate(mContext, "auto", "en", cityName, translateCallback);
            }
        }
    }
    /**
     * 根据经纬度通过Geocoder获取地址信息
     */
    public List<Address> getAddress(Location location, Context context) {
        // Stays null if the geocoder throws, and ThreadAddress checks for null.
        List<Address> addList = null;
        try {
            Geocoder ge;
            // With a Location, the default locale is used. Without one, the stored lat and lng are
            // looked up, and these are 0,0 when no position was found.
            if (location != null){
                ge = new Geocoder(context, Locale.getDefault());
                addList = ge.getFromLocation(location.getLatitude(),
                        location.getLongitude(), 1);
            } else {
                ge = new Geocoder (context);
                addList = ge.getFromLocation(lat, lng, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return addList;
    }
    /**
     * 通过Location Manager获取经纬度
     * 公有方法，不更新UI
     */
    @SuppressLint("MissingPermission")
    public Location getLocation(Context context) {
        Location location;
        // Get the location manager
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);

        // The last GPS fix is preferred, and no fresh fix is requested. The network provider is
        // tried only when GPS has none, and the method returns null when neither has one.
        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location==null)
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        return location;
    }

    class ThreadWeather implements Runnable
    {
        @Override
        public void run()
        {
            HttpURLConnection httpURLConnection = null;
            try
            {
                //获取HttpURLConnection的连接对象
                String base = ICC_APPData.GetInstance().getStringData("Url_Weather");
                // An empty or missing Url_Weather setting falls back to DEFAULT_URL. The
                // coordinates are appended as Java prints doubles: lat 22.54 and lng 114.06 give
                // ?lat=22.54&lon=114.06.
                URL url = new URL((TextUtils.isEmpty(base) ? DEFAULT_URL : base) + "?lat="+String.valueOf(lat) +"&lon="+String.valueOf(lng)+"&appid=YOUR_OPENWEATHERMAP_APPID");
                httpURLConnection = (HttpURLConnection) url.openConnection();
                //设置请求方法
                httpURLConnection.setRequestMethod("GET");
                //设置连接超时时间（毫秒）
                httpURLConnection.setConnectTimeout(10000);
                //设置读取超时时间（毫秒）
                httpURLConnection.setReadTimeout(5000);

                //返回结果
                int responseCode = httpURLConnection.getResponseCode();

                // Only HTTP 200 is read. Any other status, a bad URL or an I/O error posts what=1
                // with no payload.
                if (responseCode == httpURLConnection.HTTP_OK)
                {
                    InputStream inputStream = httpURLConnection.getInputStream();
                    String responseContent = getStringFromInputStream(inputStream);

                    Message msg=new Message();
                    msg.what=0;
                    // Concatenating (String) null gives "null<@>" + body; the handler splits on
                    // "<@>" and reads index 1 as the body.
                    msg.obj = (String) null+"<@>"+responseContent;
                    if (mHandler != null)
                        mHandler.sendMessage(msg);
                } else
                {
                    Log.e("RefreshWeather", "请求失败");
                    Message msg = new Message();
                    msg.what = 1;
                    if (mHandler!=null)
                        mHandler.sendMessage(msg);
                }
            } catch (MalformedURLException e)
            {
                Message msg = new Message();
                msg.what = 1;
                if (mHandler!=null)
                    mHandler.sendMessage(msg);
                e.printStackTrace();
            } catch (IOException e)
            {
                Message msg = new Message();
                msg.what = 1;
                if (mHandler!=null)
                    mHandler.sendMessage(msg);
                e.printStackTrace();
            } finally
            {
                // Disconnect runs on success and on every failure path.
                if (httpURLConnection != null)
                    httpURLConnection.disconnect();
            }
        }
    }
    /**
     * Runs on the looper of the thread that built this object, so parsing and the device command
     * happen there, not on the worker thread.
     */
    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Command prefix with a trailing semicolon. It is 39 characters long, so index 39 of
            // the built message is the first character of the city name.
            String weathermsg = "$LHBT TJD_APP TJD_Dev 0 124 X0,WEATHER;";
            // The same prefix without the trailing semicolon, used when the city name is empty.
            String _mycityName = "$LHBT TJD_APP TJD_Dev 0 124 X0,WEATHER";
            switch (msg.what)
            {
                case 0:
                    //接收msg传递过来的数组
                    String reponseConten = (String) msg.obj;
                    String[] string = reponseConten.split("<@>");
                    try
                    {
                        final JSONObject json = new JSONObject(string[1]);
                        int statu = json.getInt("cod");
                        // cod is the status reported inside the body. When it is not 200 nothing
                        // is sent, but location is still stopped below.
                        if (statu == 200)
                        {
                            json.getJSONObject("city").getString("name");
                            final JSONArray array = json.getJSONArray("list");
                            //存储数据
                            final List<WeatherModel> weatherModelList = new ArrayList<WeatherModel>();
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            String combination = "";
                            for (int i = 0; i < array.length(); i++)
                            {
                                final JSONObject wJson = array.getJSONObject(i);
                                WeatherModel weatherModel = new WeatherModel();
                                // dt is in seconds; multiplying by 1000L gives the milliseconds
                                // Date needs, computed as a long.
                                final Date date = new Date(wJson.getLong("dt") * 1000L);
                                final Calendar calendar = Calendar.getInstance();
                                calendar.setTime(date);
                                //一带日期判断
                                weatherModel.week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                                weatherModel.date = sdf.format(date);
                                //由于返回的是k元,要注意转化
                                final JSONObject tempJson = wJson.getJSONObject("temp");
                                // Converts Kelvin to Celsius: 305.15 becomes 32.0, which the "0"
                                // format below prints as 32.
                                weatherModel.max = tempJson.getDouble("max") - 273.15;
                                weatherModel.min = tempJson.getDouble("min") - 273.15;
                                //获取天气信息
                                final JSONArray jsonArray = wJson.getJSONArray("weather");
                                weatherModel.type = jsonArray.getJSONObject(0).getString("icon");
                                weatherModel.typeName = jsonArray.getJSONObject(0).getString("description");

                                //特殊-$LHBT TJD_APP TJD_Dev 0 124 X0,WEATHER;Shenzhen;4,2018-07-27,24,32,02d,few clouds|5,2018-07-28,25,33,04d,broken clouds|6,2018-07-29,25,32,01d,clear sky           |7,2018-07-30,24,34,03d,scattered clouds|1,2018-07-31,26,33,02d,few clouds#

                                DecimalFormat decimalFormat;
                                decimalFormat = new DecimalFormat("0");
                                // Each day is appended as week,date,min,max,icon,description, with
                                // min before max.
                                combination = combination + String.valueOf(weatherModel.week) + "," + weatherModel.date + "," + decimalFormat.format(weatherModel.min) + "," + decimalFormat.format(weatherModel.max) + "," + weatherModel.type + "," + weatherModel.typeName;
                                // | 分割，最多取6天
                                if (i < 5 && i < array.length() - 1)
                                {
                                    combination += "|";
                                }
                                else
                                {
                                    break;
                                }
                            }
                            //$LHBT TJD_APP TJD_A08 0 0 X0,WEATHER;Shenzhen;8,2018-07-30,24,34,04d,forecast|2,2018-07-31,26,35,13d,cloud#

                            String[] Msgs = {weathermsg + mycityName + ";" + combination + "#"};
                            // Logs characters 36 to 39 one by one: the end of the prefix and the
                            // character after it.
                            Log.i("RefreshWeather", "Msgs:" + Msgs[0].substring(36, 37) + "\r" + Msgs[0].substring(37, 38) + "\r" + Msgs[0].substring(38, 39) + "\r" + Msgs[0].substring(39, 40));
                            Log.i("RefreshWeather", "Msgs:" + Msgs[0]);

                            String[] Msgs2;
                            // Msgs[0] always has at least 41 characters (39 for the prefix, plus
                            // ';' and '#'), so this substring is in range. Index 39 is ';' only
                            // when mycityName is empty. The shorter prefix then gives a single ';'
                            // before the forecast, as in "...WEATHER;" + combination + "#",
                            // instead of two.
                            if (!TextUtils.isEmpty(Msgs[0].substring(39,40)) && Msgs[0].substring(39, 40).equals(";"))
                            {
                                String mString = _mycityName + mycityName + ";" + combination + "#";
                                Msgs2 = new String[]{mString};// 自定义城市
                                Log.i("RefreshWeather", "MsgsData:" + Msgs2[0]);
                            }else
                            Msgs2 = new String[]{"$LHBT TJD_APP TJD_Dev 0 124 X0,WEATHER;" + mycityName + ";" + combination + "#"};

                            DevBt_Mgr.getMe().OCmd(0,"", Msgs2,3000);
                            Log.i("RefreshWeather", "mycityName:" + mycityName);
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                    break;
                // A failed request sends nothing to the device, but location is still stopped
                // below.
                case 1:
                    break;
                default:
                    break;
            }
            // Runs for every message type. After the first fetch result or failure, location
            // updates end, and no later fix can trigger getWeather again.
            stopLocal();
        }
    };

    private void stopLocal()
    {
        // The null check lets repeat calls do nothing; the client is destroyed and both references
        // are dropped.
        if (mlocationClient != null)
        {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            mlocationClient = null;
            mLocationOption = null;
        }
    }

    /**
     * Runs only after a location fix and after turnON(true). The flag is cleared before the
     * threads start, so each turnON(true) allows one fetch. Both joins run on a background thread,
     * and the address thread must finish first because it may still set lat and lng for the
     * weather URL.
     */
    public void getWeather()
    {
        if (isLocation == false)
            return;
        if (onGetWeather == false)
            return;
        onGetWeather = false;
        final Thread thread = new Thread(new ThreadAddress());
        final Thread threadWeather = new Thread(new ThreadWeather());
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    thread.start();
                    thread.join();
                    threadWeather.start();
                    threadWeather.join();
                } catch (Exception e)
                {
                    // An interrupt during either join ends the sequence here, but a thread already
                    // started keeps running.
                    System.out.println("thread join exception.");
                }
            }
        }).start();
    }
    /**
     * Reads the whole stream in 1024-byte chunks until read returns -1, then decodes it with the
     * platform default charset. An IOException passes up to ThreadWeather's catch.
     */
    private static String getStringFromInputStream(InputStream inputStream) throws IOException
    {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = inputStream.read(buffer)) != -1)
        {
            outputStream.write(buffer, 0, len);
        }
        inputStream.close();
        String s = outputStream.toString();
        outputStream.close();
        return s;
    }
}
