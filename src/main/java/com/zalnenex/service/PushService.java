/*
 * Keeps one long-lived MINA socket session to the push server. A Timer calls socketConnect every 2
 * seconds, and socketConnect builds a connector only while no session exists, adding logging, a
 * byte-array codec and a TimeClientHander handler. A filter in first place retries up to ten times
 * after the session closes, then disposes the connector and clears the session so the timer starts
 * over. onDestroy queues the shutdown on the same timer thread, so it runs after any connect
 * already in progress, and START_STICKY asks the system to recreate the service if it is killed.
 */
package com.zalnenex.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.zalnenex.activity.home.TimeClientHander;
import com.zalnenex.http.base.BaseRequest;
import com.zalnenex.util.ByteArrayCodecFactory;

import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.mina.core.filterchain.IoFilter;
import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * 推送长连接的service
 * 
 */
public class PushService extends Service {
    /**
     * Read and written by the timer thread and by the MINA thread running sessionClosed; null
     * means no connection, which is what makes the next timer tick reconnect.
     */
    private IoSession session;
    private  IoConnector connector;
    private Timer connectTimer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("", "=======PushService===onCreate=======");
		//每隔2s 检查一次 长连接
		connectTimer=new Timer();
		TimerTask task=new TimerTask() {
			@Override
			public void run() {
				socketConnect();
			}
		};
		// The first attempt runs at once and then every 2000 ms; a Timer runs its tasks on a
		// single thread, so a blocking connect delays the following ticks instead of overlapping
		// them.
		connectTimer.schedule(task, 0, 2000);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		//在连接的定时器上关闭：正在建立的连接先完成，之后不再连接
		TimerTask task=new TimerTask() {
			@Override
			public void run() {
				System.out.println("&&&&&&&&&&&PushService&&&&退出&&&&&&&&&&&&&&&&&");
				if(session != null){
		            if (session.isConnected()) {
		                session.closeNow().awaitUninterruptibly();
		            }
		            connector.dispose(true);
		        }
		        session = null;
		        Log.e("", "=========关闭长连接=============>>>>>>>");
		        // Cancelling inside this last task stops any further socketConnect ticks once the
		        // session is closed.
		        connectTimer.cancel();
			}
		};
		connectTimer.schedule(task, 0);
	}
	/**
	 * 长连接
	 */
	private void socketConnect(){
		if(session==null){
			  Log.e("","********建立长连接*******socketConnect*****************");
		        connector = new NioSocketConnector();  
		        connector.getFilterChain().addLast( "logger", new LoggingFilter());  
		        connector.getFilterChain().addLast("codec",  
		                new ProtocolCodecFilter(new ByteArrayCodecFactory())); 
		        connector.setHandler(new TimeClientHander(PushService.this.getApplicationContext()));  
		        //注册掉线时候的回调
		        connector.getFilterChain().addFirst("reconnection", new IoFilterAdapter(){
		        	@Override
		        	public void sessionClosed(IoFilter.NextFilter nextFilter, IoSession session) throws Exception {
		        		super.sessionClosed(nextFilter, session);
		        			// During the retries, session still holds the closed session, so the
		        			// timer does not open a second connection. The worst case is 10 sleeps
		        			// of 3 s, at least 30 s, plus each connect wait.
		        			int totalTryTime = 10;
		        			for (int i = 0; i < totalTryTime; i++) { 
		        				Thread.sleep(3000); 
		        				ConnectFuture future = connector.connect(new InetSocketAddress(
		        						BaseRequest.SocketIP, BaseRequest.SocketPORT)); 
		        				future.awaitUninterruptibly(); 
		        				if (future.isConnected()) {
		        					PushService.this.session = future.getSession();
		        					return;
		        				}
		        			} 
		        			//重连不上，交给定时器重新建立
		        			connector.dispose();
		        			PushService.this.session = null;
		        	}
		        		});
		        ConnectFuture connectFuture = connector.connect(new InetSocketAddress(  
		                BaseRequest.SocketIP, BaseRequest.SocketPORT));  
		        connectFuture.awaitUninterruptibly();  
		        // Disposing releases the connector's resources, and session stays null, so the
		        // next tick rebuilds the whole connector.
		        if (!connectFuture.isConnected()) {
		        	//连接失败，下次定时再试
		        	connector.dispose();
		        	return;
		        }
		        Log.e("socket 订单数据推送 connect", "------连接 success");
		        session=connectFuture.getSession();
		}
		
	}
	
	/**
	 * Uses request code 0 and flags 0, so calling this again with the same intent reuses the
	 * PendingIntent, and the new alarm replaces the earlier one.
	 */
	private void startAlarm(Context ctx){
		// 5秒后再次启动本服务
	    Calendar calendar = Calendar.getInstance();
	    calendar.setTimeInMillis(System.currentTimeMillis());
	    calendar.add(Calendar.SECOND, 5);
	    AlarmManager flowAm = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
	    Intent flowIntent = new Intent(ctx, PushService.class);
	    PendingIntent flowSender = PendingIntent.getService(ctx, 0, flowIntent, 0);
	    flowAm.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), flowSender);
	}
}
