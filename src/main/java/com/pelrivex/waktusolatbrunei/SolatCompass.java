/*
 * Turns accelerometer and magnetometer readings into a compass heading that drives two rotating
 * arrow images and a degrees label. start registers this listener for both sensors and stop
 * removes it. In between, each event updates a smoothed vector, rebuilds the azimuth in degrees,
 * then rotates the north arrow and the qibla arrow. The caller assigns arrowView and
 * arrowKiblatView, and either one left null is skipped. When the whole-degree heading equals the
 * qibla bearing, the qibla arrow is shown focused and the phone vibrates briefly.
 */
package com.pelrivex.waktusolatbrunei;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

public class SolatCompass implements SensorEventListener
{
    private static final String TAG = "Compass";
	
	private SensorManager sensorManager;
    private Sensor mAccelerometer;
    private Sensor mMagnetometer;
    private Vibrator mVibrator;
    private Context ctx;
    
    private float[] mLastAccelerometer = new float[3];
    private float[] mLastMagnetometer = new float[3];
    private float[] mR = new float[9];
    private float[] mOrientation = new float[3];
    /**
     * Latest heading in degrees, from 0 up to but not including 360; currectAzimuth holds the
     * angle the north arrow was last animated to.
     */
    private float azimuth = 0f;
    private float currectAzimuth = 0;
    
    
    public float currentKiblatAzimuth = 0f;
    /**
     * Bearing added to the heading for the qibla arrow; adjustArrowKiblat takes the target heading
     * as 360 minus its whole part.
     */
    public float offsetKiblatAzimuth = 0f;
    private boolean isSensorWorking = false;
    private boolean mQiblahFocused = false;
    private boolean mDoVibrate;
    private TextView tv;
    
    public ImageView arrowView = null;
    
    public ImageView arrowKiblatView = null;
    
    DecimalFormat df = new DecimalFormat("###.#");
    private long SensorSendTime;
    private double previousAzimuthInDegrees = 0;
    
    
	public SolatCompass(Context context, float currentKiblatAzimuthD, float offsetKiblatAzimuthD, TextView tvD)
	{
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mMagnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		currentKiblatAzimuth = currentKiblatAzimuthD;
		offsetKiblatAzimuth = offsetKiblatAzimuthD;
		mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		tv = tvD;
		ctx = context;
	}

	public void start()
	{ 
		sensorManager.registerListener(this, 
	    mAccelerometer,SensorManager.SENSOR_DELAY_GAME);
	    sensorManager.registerListener(this, 
	    mMagnetometer, SensorManager.SENSOR_DELAY_GAME);  
	}
	
	public void stop()
	{  
		sensorManager.unregisterListener(this);  
	}
	
	private void adjustArrow() 
	{ 
	    if (arrowView == null) {
	        return;
	    }
	    
        // Angles are negated so the image turns against the device's heading and stays pointed
        // north; going from 359 to 1 animates from -359 to -1, nearly a full turn back.
        RotateAnimation ra = new RotateAnimation(
            -currectAzimuth, 
            -azimuth, 
            Animation.RELATIVE_TO_SELF, 0.5f, 
            Animation.RELATIVE_TO_SELF, 0.5f); 

        currectAzimuth = azimuth;

        ra.setDuration(500); 
        ra.setRepeatCount(0);  
        // fillAfter keeps the image at the end angle, which is where the next animation starts
        // from.
        ra.setFillAfter(true); 
        arrowView.startAnimation(ra);
        
	}

    private void adjustArrowKiblat() 
	{ 
	    if (arrowKiblatView == null) {
	        return;
	    }

        RotateAnimation ra = new RotateAnimation(
            -currentKiblatAzimuth, 
            -azimuth - offsetKiblatAzimuth, 
            Animation.RELATIVE_TO_SELF, 0.5f, 
            Animation.RELATIVE_TO_SELF, 0.5f); 

        // Saved as the start angle of the next qibla animation, which negates it at the top of
        // this method.
        currentKiblatAzimuth = azimuth + offsetKiblatAzimuth;

        ra.setDuration(500); 
        ra.setRepeatCount(0);  
        ra.setFillAfter(true); 

        arrowKiblatView.startAnimation(ra);
        
        // With an offset of 68.7, (int) gives 68 and the target is 292, so the arrow only counts
        // as focused while the truncated heading is exactly 292.
        int kiblatAzimuthInDegrees = 360 - (int) offsetKiblatAzimuth;
        int azimuthInDegrees = (int) azimuth;
        
		tv.setText(azimuthInDegrees + "°");
       
        // facing the qiblah: highlight the arrow and vibrate once
        if (kiblatAzimuthInDegrees == azimuthInDegrees)
        {
			// mQiblahFocused stops this from repeating on every event while aligned; mDoVibrate
			// starts false and is only set by an off-target reading, so a vibration needs one such
			// reading first.
			if (!mQiblahFocused) 
			{
                arrowKiblatView.setImageState(new int[] { android.R.attr.state_focused }, true);
                mQiblahFocused = true;
               if (mDoVibrate) 
               {
            	   mVibrator.vibrate(30);	 	
            	   mDoVibrate = false;           
               }
            }
        } 
        else
        {	
			mDoVibrate = true;
			mQiblahFocused = false;
			arrowKiblatView.setImageState(new int[] {}, true);                        	
        }
	}

	
	
	//To check availability of accelerometer and magnetometer of device
	public boolean isSensorAvailable()
	{
		List<Sensor> listAccel = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		List<Sensor> listmageno = sensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);

		// Needs at least one sensor of each type; the result is also kept in isSensorWorking.
		if(listAccel.size()>0 && listmageno.size()>0)
		{
			isSensorWorking = true;
		} 
		else
		{
			isSensorWorking = false;
		}
		
		return isSensorWorking;
	}
	
	//To apply smoothing to values
	public double lowPass(double newValue, double oldValue, double dt)
    { 
		// The filter weight grows with the time since the last call: 1000 ms gives a = 0.5, and
		// zero elapsed time returns oldValue unchanged.
		double elapsed = dt - SensorSendTime;
		Log.d("TIMESEND", elapsed+"");
		SensorSendTime = (long) dt;
		double f = 1.0;
		double a = (elapsed/1000)/(f+elapsed/1000);
		return a * newValue + (1 - a) * oldValue;
    }
	
	
	public void onSensorChanged( SensorEvent event ) 
	{
        synchronized (this) 
		{
			// Each event moves the stored vector 3% toward the new reading, so values ramp up from
			// zero over many events after start.
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				// smoothing using low pass filter
			    mLastAccelerometer[0] = 0.97f * mLastAccelerometer[0] + (1 - 0.97f) * event.values[0];
			    mLastAccelerometer[1] = 0.97f * mLastAccelerometer[1] + (1 - 0.97f) * event.values[1];
			    mLastAccelerometer[2] = 0.97f * mLastAccelerometer[2] + (1 - 0.97f) * event.values[2];
			}

			if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
				// smoothing using low pass filter
			    mLastMagnetometer[0] = 0.97f * mLastMagnetometer[0] + (1 - 0.97f) * event.values[0];
			    mLastMagnetometer[1] = 0.97f * mLastMagnetometer[1] + (1 - 0.97f) * event.values[1];
			    mLastMagnetometer[2] = 0.97f * mLastMagnetometer[2] + (1 - 0.97f) * event.values[2];
			}
			float[] mR = new float[9];
		    float[] I = new float[9];
		    // No arrow moves until the two smoothed vectors yield a rotation matrix.
		    boolean success = SensorManager.getRotationMatrix(
		                mR,
		                I,
		                mLastAccelerometer,
		                mLastMagnetometer);

			if (success) {
				float[] orientation = new float[3];
				SensorManager.getOrientation(mR, orientation);
				// at this point, orientation contains the azimuth(direction), pitch and roll values.
				azimuth = (float) Math.toDegrees(orientation[0]); // orientation
				// getOrientation gives -180 to 180 degrees; adding 360 and taking the remainder
				// maps -90 to 270.
				azimuth = (azimuth + 360) % 360; // changing AXIS

				adjustArrow();
				adjustArrowKiblat(); 
			}	
		} 
	} 
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
