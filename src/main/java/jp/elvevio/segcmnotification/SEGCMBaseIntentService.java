/*
 * GCM intent service that receives the push callbacks. Each callback first makes sure the manager
 * singleton has a context, so preference-backed settings can be read even if nothing else set one
 * up. A message becomes a notification built by SENotificationBuilder and posted through
 * NotificationManager. A new registration id is POSTed, with the device id, to the token URL
 * stored in the manager. postRegistrationId is static and public, and SEGCMManager.register also
 * calls it when the device is already registered.
 */
package jp.elvevio.segcmnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jp.elvevio.segcmnotification.utils.DEBUG;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class SEGCMBaseIntentService extends GCMBaseIntentService {
    
    /**
     * When isUpdateCurrent is true or the message has no id, every notification uses this id, so
     * each new one replaces the one before.
     */
    private static final int DEFAULT_GCM_NOTIF_ID = 1;
    
    public SEGCMBaseIntentService(String senderId) {
        super(senderId);
    }
    
    @Override
    protected void onError(Context context, String errorId) {
    	SEGCMManager.getInstance().initIfNeeded(context);
    	DEBUG.LOG.e("GCM errorId" + errorId);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
    	SEGCMManager.getInstance().initIfNeeded(context);
    	notifyMessage(context, intent);
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
    	SEGCMManager.getInstance().initIfNeeded(context);
    	postRegistrationId(registrationId);
	}

    @Override
    protected void onUnregistered(Context context, String registrationId) {
    	SEGCMManager.getInstance().initIfNeeded(context);
        DEBUG.LOG.i("CGM Unregistered");
    }
    
    /**
     * Notificationの通知処理
     */
    private void notifyMessage(Context context, Intent intent) {
        // Checked once, then used both to choose the id and to configure the builder.
        boolean hasMsgIdExtra = intent.getExtras().containsKey(Consts.GCM_DATA_KEY_MESSAGE_ID);
    	int id = DEFAULT_GCM_NOTIF_ID;
    	// Example: isUpdateCurrent false and msg_id "42" give id 42, so messages with different
    	// ids stack instead of replacing each other; a non-numeric value throws
    	// NumberFormatException.
    	if (! SEGCMManager.getInstance().getIsUpdateCurrent() && hasMsgIdExtra) {
    		// GCM delivers every data value as a String
    		id = Integer.parseInt(intent.getStringExtra(Consts.GCM_DATA_KEY_MESSAGE_ID));
    	}
        // Notification生成
        Notification notification = new SENotificationBuilder(getApplication(), context, intent, hasMsgIdExtra).build();
    	// Notification通知
    	NotificationManager mNM = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifying with an id that is already shown replaces that notification.
        mNM.notify(id, notification);
    }

    /****************************************************************
     * トークンをAPI通知する
     ****************************************************************/
    /**
     * ユーザ登録，トークンのPOST
     */
    public static void postRegistrationId(String registrationId) {
    	UserInfo userInfo = SEGCMManager.getInstance().getUserInfo();
    	// Without stored user info, nothing is sent and the token is not reported.
    	if (userInfo == null) {
    		return;
    	}
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(Consts.API_PARAM_KEY_TOKEN, registrationId));
        params.add(new BasicNameValuePair(Consts.API_PARAM_KEY_UDID, userInfo.getDeviceId()));
        // The URL is the stored token URL, which is "" if it was never set.
        HttpPost httpPost = new HttpPost(SEGCMManager.getInstance().getAPIToken());
        HttpClient httpClient = new DefaultHttpClient();
        try {
            // The body is form-encoded UTF-8 holding the token and udid pairs.
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            if (httpResponse.getEntity() != null) {
                // Consuming the entity releases the connection before shutdown.
                httpResponse.getEntity().consumeContent();
            }
        } catch (UnsupportedEncodingException e) {
            DEBUG.LOG.e(e.toString());
        } catch (IOException e) {
            DEBUG.LOG.e(e.toString());
        } finally {
            // A new client is built on every call, so its connection manager is shut down here
            // whether the request succeeded or failed.
            httpClient.getConnectionManager().shutdown();
        }
    }
}
