/*
 * Fetches the current time from a web server in the background and returns the Date header of the
 * HTTP response as epoch milliseconds.
 */
package com.ralteren.easybreakfast.utils;

import android.os.AsyncTask;

import java.net.URL;
import java.net.URLConnection;
import java.util.TimeZone;

/**
 * 类说明：通过网络获取时间
 */
public class BeiJingTime extends AsyncTask<String, Integer, Long> {
    private static long BeiJingTime;

    @Override  
    protected Long doInBackground(String... params) {
        // Changes the default time zone for the whole process, not just for this task.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));  
        try {  
            URL url=new URL("http://www.bjtime.cn");//取得资源对象  
            URLConnection uc=url.openConnection();//生成连接对象  
            uc.connect(); //发出连接  
            BeiJingTime=uc.getDate(); //取得网站日期时间  
  
        } catch (Exception e) {  
            e.printStackTrace();
        }
        // If the fetch fails, the static field is unchanged, so this returns the last successful
        // value, or 0 if none has succeeded.
        return BeiJingTime;
    } 
}
