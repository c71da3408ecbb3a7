/*
 * Foreground service that keeps an ongoing "not connected" notification and polls itself. Each
 * start reposts the notification and arms an exact alarm. About five seconds later, that alarm
 * restarts the service with checkStatusAction. On that action it collects the names of up network
 * interfaces and stops itself if one matches tun0, pptp or the value of tShjRHsDK.abf. channelId
 * and checkStatusAction are shared state: onStartCommand rewrites them before scheduleStatusCheck
 * and onDestroy build intents from them. Those intents must be equal for the alarm to be
 * cancelled.
 */
package com.valtavo.lib.status

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.os.IBinder
import android.os.SystemClock
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.firebase.tracing.Ih.tShjRHsDK
import com.valtavo.lib.feature.naviagation.NavigationActivity
import com.valtavo.lib.feature.splash.SplashActivity
import vpn.turkey.R
import java.net.NetworkInterface
import java.util.ArrayList
import java.util.Collections

class VpnStatusService: Service() {

    /**
     * The default is replaced in onStartCommand by a package-specific name such as
     * "StatusChannelcom.example.app", and checkStatusAction is rebuilt to match.
     */
    var channelId = "StatusChannel"
    var checkStatusAction = "$channelId.ACTION_CHECK_VPN_STATUS"

    override fun onBind(intent: Intent?): IBinder? {
        // Returning null means the service can only be started, never bound.
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        val alarmMgr = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val serviceAction = Intent(this, VpnStatusService::class.java)
        serviceAction.setAction(checkStatusAction)
        // This matches the alarm's PendingIntent because component, action and request code 0 are
        // the same, so cancel removes any pending check.
        alarmMgr.cancel(PendingIntent.getService(this, 0, serviceAction, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
    }

    fun scheduleStatusCheck() {
        val alarmMgr = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val serviceAction = Intent(this, VpnStatusService::class.java)
        serviceAction.setAction(checkStatusAction)
        val statusCheckAlarm = PendingIntent.getService(this, 0, serviceAction, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        // Elapsed realtime keeps counting during sleep, and the WAKEUP type wakes the device when
        // the alarm fires.
        val triggerAt = SystemClock.elapsedRealtime() + 5000
        try {
            // If this throws, no next check is armed, and polling stops until something else
            // starts the service.
            alarmMgr.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, statusCheckAlarm)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        channelId = "StatusChannel" + applicationContext.packageName
        checkStatusAction = "$channelId.ACTION_CHECK_VPN_STATUS"

        val appName: String = getString(R.string.app_name)
        if (VERSION.SDK_INT >= VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_LOW)
            // Register the channel with the system
            val notificationManager = getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(channel)
        }

        val statusNotificationBuilder =
            NotificationCompat.Builder(this, channelId)

        // Ongoing makes the notification non-dismissable. Local-only keeps it off bridged devices.
        statusNotificationBuilder
            .setContentTitle(
                getString(
                    R.string.is_not_connected,
                    appName
                )
            )
            .setContentText(
                getString(
                    R.string.click_to_select_server_and_connect
                )
            )
            .setOngoing(true)
            .setLocalOnly(true)
            .setColorized(true)
            .setColor(ContextCompat.getColor(this, R.color.colorPrimary))

        run {
            val notifyIntent = Intent(
                applicationContext,
                SplashActivity::class.java
            )
            notifyIntent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
            val pendingNotifyIntent = PendingIntent.getActivity(
                applicationContext, 1,
                notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            statusNotificationBuilder.setContentIntent(pendingNotifyIntent)
        }

        run {
            val action = getString(R.string.push_stats_action_2)
            val intent = Intent(
                applicationContext,
                NavigationActivity::class.java
            )
            // The action and the NavigationActivity component make this intent differ from the
            // body's, so sharing request code 1 does not collide.
            intent.setAction("action_connect_last_notification")
            intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
            val pendingIntent = PendingIntent.getActivity(
                applicationContext, 1,
                intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            statusNotificationBuilder.addAction(0, action, pendingIntent)
        }

        run {
            val action = getString(R.string.push_stats_action_1)
            val intent = Intent(
                applicationContext,
                SplashActivity::class.java
            )
            intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
            // Its own request code: with the body's equal intent and code 1, FLAG_CANCEL_CURRENT
            // would cancel the body's PendingIntent.
            val pendingIntent = PendingIntent.getActivity(
                applicationContext, 2,
                intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            statusNotificationBuilder.addAction(0, action, pendingIntent)
        }

        statusNotificationBuilder.setSmallIcon(R.drawable.ic_logo)

        val notification: Notification = statusNotificationBuilder.build()

        try {
            // API 34 requires an explicit foreground service type, so the three-argument overload
            // is used there.
            if (VERSION.SDK_INT >= VERSION_CODES.UPSIDE_DOWN_CAKE) {
                // The fixed id 1235 makes every start replace the same notification instead of
                // adding one.
                startForeground(1235, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_REMOTE_MESSAGING)
            } else {
                startForeground(1235, notification)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Only alarm-driven starts run the interface check. Other starts just show the
        // notification and schedule the next check.
        if (intent != null && intent.action == checkStatusAction) {
            val ifList = ArrayList<String>()
            try {
                val networkInterfaces: List<NetworkInterface> =
                    Collections.list(
                        NetworkInterface
                            .getNetworkInterfaces()
                    )
                for (networkInterface in networkInterfaces) {
                    if (!networkInterface.isUp) continue
                    ifList.add(networkInterface.name)
                }
            } catch (e1: Exception) {
            }

            // Names must match exactly. For example, ["wlan0", "tun0"] triggers a stop, but "tun1"
            // alone does not.
            if (ifList.contains(tShjRHsDK.abf) || ifList.contains("tun0") || ifList.contains(
                    "pptp"
                )
            ) {
                // The stop takes effect after this method returns. onDestroy then cancels the
                // alarm that scheduleStatusCheck still sets below.
                stopSelf()
            }
        }

        scheduleStatusCheck()
        // After being killed, a sticky service is restarted with a null intent. That skips the
        // check but rearms the alarm, so polling resumes.
        return START_STICKY
    }
}
