/*
 * Runs as a scheduled job that checks whether AlarmManageService is running and, if not, rebuilds
 * the alarm list from JSON in SharedPreferences and starts that service with it. Each run also
 * starts TimerDetectionService and KeepAliveNotificationListenerService, then reports the job
 * finished at once.
 */
package com.taltedex.alarmcolck.service;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.taltedex.alarmcolck.model.WeatherInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobScheduleService extends JobService {

    private int startCount = 0;

    public JobScheduleService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 注意：这个任务是在你应用的主线程中执行的。
     *
     * @return 如果任务还在运行则为true，否则为false。
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        if (!isAlarmServiceRunning()) {
            restoreAlarms();
        }

        startService(new Intent(this, TimerDetectionService.class));

        Intent intent = new Intent();
        // The target is named by a class name built from the application package name plus
        // ".service.KeepAliveNotificationListenerService", so it resolves only when that name
        // matches the class's package.
        intent.setComponent(new ComponentName(this.getPackageName(), getPackageName() + ".service.KeepAliveNotificationListenerService"));
        startService(intent);
        // false: the work is only started here, so the job counts as finished and jobFinished is
        // not needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false: a stopped job is not rescheduled.
        return false;
    }

    private boolean isAlarmServiceRunning() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Matches AlarmManageService by class name among all running services the system reports.
        List<ActivityManager.RunningServiceInfo> serviceInfoList = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (serviceInfoList != null && serviceInfoList.size() > 0) {
            for (ActivityManager.RunningServiceInfo serviceInfo : serviceInfoList) {
                if (AlarmManageService.class.getName().equals(serviceInfo.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    private void restoreAlarms() {

        // 获取当前闹钟数据
        SharedPreferences sharedPreferences = getSharedPreferences(
                "DOU_DOU_BIRD_KEY_ALARM_LIST",
                Context.MODE_PRIVATE);

        // A JSON array of alarm objects; null when none was saved, which starts the service with
        // an empty list.
        String alarmString = sharedPreferences.getString("dou_dou_alarm",
                null);
        ArrayList<WeatherInfo> alarmArrayList = new ArrayList<>();
        if (alarmString != null) {
            // Keys map to fields under other names: "repetition" to content, "remind" to
            // remindInterval, "position" to sequence. The get methods throw on a missing key,
            // while optString gives an empty string.
            try {
                JSONArray jsonArray = new JSONArray(alarmString);
                JSONObject jsonObject;
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    WeatherInfo weatherInfo = new WeatherInfo();
                    weatherInfo.globalId = jsonObject.getInt("globalId");
                    weatherInfo.year = jsonObject.getInt("year");
                    weatherInfo.month = jsonObject.getInt("month");
                    weatherInfo.day = jsonObject.getInt("day");
                    weatherInfo.hour = jsonObject.getInt("hour");
                    weatherInfo.minute = jsonObject.getInt("minute");
                    weatherInfo.second = jsonObject.getInt("second");
                    weatherInfo.label = jsonObject.optString("label");
                    weatherInfo.content = jsonObject.optString("repetition");
                    weatherInfo.bellPath = jsonObject.getString("bellPath");
                    weatherInfo.shake = jsonObject.getBoolean("shake");
                    weatherInfo.remindInterval = jsonObject.getInt("remind");
                    weatherInfo.open = jsonObject.getBoolean("open");
                    weatherInfo.alarmBell = jsonObject.optString("alarmBell");
                    weatherInfo.sequence = jsonObject.getInt("position");
                    weatherInfo.notRingFlag = jsonObject.getBoolean("notRingFlag");
                    weatherInfo.futureTimeInterval = jsonObject.getLong("futureTimeInterval");
                    alarmArrayList.add(weatherInfo);
                }

            } catch (JSONException e) {
                // A parse error ends the loop; alarms read before it are kept and still passed on.
                e.printStackTrace();
            }

        }

        // 启动服务
        Intent intent = new Intent(JobScheduleService.this, AlarmManageService.class);
        // WeatherInfo items travel as a Parcelable list under "alarmArrayList".
        intent.putParcelableArrayListExtra("alarmArrayList", alarmArrayList);
        startService(intent);
    }
}
