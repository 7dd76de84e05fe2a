/*
 * Runs a one-screen FLAMES name game. The user enters two names and onFindMatch checks them, shows
 * a flame animation for one second, and then onFlames cancels shared letters and maps the count of
 * leftover letters to one of six relations. The visibility of the input, result and error layouts
 * is the only record of which screen is showing, and onTry and onBackPressed reset it to the input
 * screen. onCreate must run first, because it looks up every view, builds the animation and
 * creates the banner AdView that the pause, resume and destroy callbacks use.
 */
package com.norritro.flames;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MainActivity extends Activity{

	EditText yourname,partnername;
	RelativeLayout FlameFields,FlamesRelation,FlameAnimGrid,RelationGrid,FlamesError;
	TextView FlamesErrorText;
	TextView YourNameRelation,PartnerNameRelation,FlameRelation,yournametitle,partnernametitle,relationBW,and,is;
	ImageView RelationImage,FlameAnim;
	Button TryGrid,ShareGrid;
	/**
	 * Frame animation taken from FlameAnim's background in onCreate and started in
	 * onWindowFocusChanged.
	 */
	public AnimationDrawable flameAnimation;
	Typeface typeface;
	/**
	 * Created on the UI thread in onCreate, so the delayed onFlames call posted by onFindMatch
	 * also runs on the UI thread and may touch views.
	 */
	Handler animTimer;
	/**
	 * Created in createBannerAd during onCreate; onPause, onResume and onDestroy rely on it being
	 * set by then.
	 */
	private AdView adView;
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	/**
	 * Parallel with images and colors: index i of all three arrays describes the same relation,
	 * and onFlames picks the index as the leftover letter count minus one.
	 */
	String[] flames={"Friendship","Love","Affection","Marriage","Enemy","Sister"};
	/**
	 * Filled in onCreate with six drawable ids in the same order as flames.
	 */
	int[] images=new int[6];
	String[] colors={"#18ba56","#ff5c72","#267fed","#788ba1","#e6403c","#e67219"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		//Typeface
		typeface = Typeface.createFromAsset(getAssets(),"MissySharpie.ttf");
		//Layouts
		yourname = (EditText)findViewById(R.id.your_name);
		partnername = (EditText)findViewById(R.id.partner_name);
		FlameFields = (RelativeLayout)findViewById(R.id.FlameFields);
		FlamesRelation = (RelativeLayout)findViewById(R.id.FlamesRelation);
		FlamesError=(RelativeLayout)findViewById(R.id.FlamesError);
		FlamesErrorText=(TextView)findViewById(R.id.FlamesErrorText);
		FlameAnimGrid = (RelativeLayout)findViewById(R.id.FlameAnimGrid);
		RelationGrid = (RelativeLayout)findViewById(R.id.RelationGrid);
		//Flames Relation page
		relationBW=(TextView)findViewById(R.id.relationBW);
		and=(TextView)findViewById(R.id.and);
		is=(TextView)findViewById(R.id.is);
		yournametitle=(TextView)findViewById(R.id.your_name_title);
		partnernametitle=(TextView)findViewById(R.id.partners_name_title);
		YourNameRelation=(TextView)findViewById(R.id.YourNameRelation);
		PartnerNameRelation=(TextView)findViewById(R.id.PartnerNameRelation);
		FlameRelation=(TextView)findViewById(R.id.FlameRelation);
		TryGrid=(Button)findViewById(R.id.TryGrid);
		ShareGrid=(Button)findViewById(R.id.ShareGrid);
		RelationImage=(ImageView)findViewById(R.id.RelationImage);
		//Image
		FlameAnim=(ImageView)findViewById(R.id.FlameAnim);
	
		images[0]=R.drawable.flames_01;
		images[1]=R.drawable.flames_02;
		images[2]=R.drawable.flames_03;
		images[3]=R.drawable.flames_04;
		images[4]=R.drawable.flames_05;
		images[5]=R.drawable.flames_06;
		
		//Timer Handler
		animTimer = new Handler(); 
		//Text Changes
		
		yourname.setTypeface(typeface);
		partnername.setTypeface(typeface);
		FlamesErrorText.setTypeface(typeface);
		YourNameRelation.setTypeface(typeface);
		PartnerNameRelation.setTypeface(typeface);
		FlameRelation.setTypeface(typeface);
		yournametitle.setTypeface(typeface);
		partnernametitle.setTypeface(typeface);
		relationBW.setTypeface(typeface);
		is.setTypeface(typeface);
		and.setTypeface(typeface);
		
		//Animation functions	
		FlameAnim =(ImageView)findViewById(R.id.FlameAnim);
		// The animation-list drawable must be set as the background first, so that getBackground
		// can be cast to AnimationDrawable on the next line.
		FlameAnim.setBackgroundResource(R.drawable.anim_flame);
		flameAnimation = (AnimationDrawable) FlameAnim.getBackground();
		
		//AddBannerAd
		createBannerAd();		
	}
	
	@Override  
	    public void onWindowFocusChanged(boolean hasFocus) {  
	        super.onWindowFocusChanged(hasFocus);  
	        // The animation starts here rather than in onCreate, so it runs once the window is
	        // showing and starts again whenever focus returns.
	        if(hasFocus) {  
	            System.out.println("Game Activity Focused");
	            flameAnimation.start();
	        } 
	    }
	@Override
	protected void onPause() {
		// The ad is paused before super.onPause and resumed after super.onResume, so it is only
		// active while the activity is.
		adView.pause();
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
	}
	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {   
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_settings:					
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Click handler. The names are copied in upper case to the result labels before any check,
	 * then compared in lower case. Empty or equal names show the error panel with no share button;
	 * otherwise the animation grid shows for 1000 ms and then onFlames runs.
	 */
	public void onFindMatch(View view)
	{
		Log.v("Touch", "Find");
		String your_name = yourname.getText().toString().trim();
		String partner_name = partnername.getText().toString().trim();
		YourNameRelation.setText(your_name.toUpperCase());
		PartnerNameRelation.setText(partner_name.toUpperCase());
		your_name=your_name.toLowerCase();
		partner_name=partner_name.toLowerCase();
		if(your_name.isEmpty() || partner_name.isEmpty()) // On blanks
		{
			FlameFields.setVisibility(View.GONE);
			FlamesRelation.setVisibility(View.GONE);
			FlamesError.setVisibility(View.VISIBLE);
			TryGrid.setVisibility(View.VISIBLE);
			ShareGrid.setVisibility(  View.GONE);
			FlamesErrorText.setText("Fields are empty");			
		}
		else if(your_name.equalsIgnoreCase(partner_name)) // Same Name for both
		{
			FlameFields.setVisibility(View.GONE);
			FlamesRelation.setVisibility(View.GONE);
			FlamesError.setVisibility(View.VISIBLE);
			TryGrid.setVisibility(View.VISIBLE);
			ShareGrid.setVisibility(  View.GONE);
			FlamesErrorText.setText("Flame test works only for different names. You have entered the same name for both persons.");
		}
		else
		{			
			FlameAnimGrid.setVisibility(View.VISIBLE);			
			// Nothing from this method is passed on; onFlames reads the text fields again when it
			// fires, so it scores whatever they hold after the delay.
			animTimer.postDelayed(new Runnable() {
				
				@Override
				public void run() 
				{				
					onFlames();
					FlameAnimGrid.setVisibility(View.GONE);
				}
		 		
		 	}, 1000);
		}
		}
		
	/**
	 * Cancels common letters: for each character of the first name that still occurs in the
	 * partner's name, every occurrence is removed from both. Example: for "abc" and "bcd", 'a' is
	 * kept, 'b' goes to give "ac" and "cd", and 'c' goes to give "a" and "d". That leaves "ad",
	 * length 2, which is Love.
	 */
	private void onFlames() 
	{
		String your_name = yourname.getText().toString().trim();
		String partner_name = partnername.getText().toString().trim();
		your_name=your_name.toLowerCase();
		partner_name=partner_name.toLowerCase();
		// The array keeps the original letters, so the loop visits every original position even
		// after your_name shrinks. A repeated letter is checked again, but its occurrences are
		// already gone and nothing changes.
		char[] your_name_chars=your_name.toCharArray(); //put the name in a character array
		int length_you=your_name.length(); //get the length of the name
		for(int x=0;x<length_you;x++)//runs as many times as the number of characters in your name
		{		
			String character="" + your_name_chars[x]; //get the x'th character of your name
			// Only the ends were trimmed, so an inner space is a character too and is cancelled
			// like a letter when both names contain one.
			if(partner_name.contains(character))//if the partners name has this character
				{
				your_name = your_name.replace(character, "");//replace that character with "" in your name
				partner_name = partner_name.replace(character, "");//similarly in partner's name
				}
			}
		//join the two remaining names
		String remaining_name=your_name+partner_name;
		//if the length after removing is greater than 0
		if( remaining_name.length()!=0 )
		{			
			FlameFields.setVisibility(View.GONE);
			FlamesRelation.setVisibility(View.VISIBLE);
			FlamesError.setVisibility(View.GONE);
			TryGrid.setVisibility(  View.VISIBLE);
			ShareGrid.setVisibility(  View.VISIBLE);
			int length = remaining_name.length();
			int remainder=0;
			// Brings length into 1..6 in steps of 6, like a modulo that starts at 1: 13 becomes 7
			// and then 1, so Friendship, while 12 becomes 6, so Sister. length is at least 1 here,
			// so remainder-1 always indexes within the six-entry arrays.
			while ((length-6)>0) { length=length-6; }//run till the length is at most 6
			remainder=length; //get current position
			FlameRelation.setText(flames[remainder-1]);
			RelationImage.setImageResource(images[remainder-1]);
			RelationGrid.setBackgroundColor(Color.parseColor(colors[remainder-1])); //based on value (returned from the position of the letter in "flames")
		}
		else
		{
			FlameFields.setVisibility(View.GONE);
			FlamesRelation.setVisibility(View.GONE);
			FlamesError.setVisibility(View.VISIBLE);
			TryGrid.setVisibility(  View.VISIBLE);
			ShareGrid.setVisibility(  View.GONE);
			FlamesErrorText.setText("Sorry, Flame test cannot be performed on the names you have entered.");
		}
	}
	
	@Override
	public void onBackPressed() 
	{	
	// The result and error panels count as an inner screen, so back returns to the input fields;
	// from the input screen, back closes the activity.
	if ((FlamesRelation.getVisibility()==View.VISIBLE) || (FlamesError.getVisibility()==View.VISIBLE))
	{
		// onTry never reads its View argument, so null is accepted.
		onTry(null);
	}
	else
	{
		finish();
	}
 	}	
	
	
	/**
	 * Click handler that restores the input screen, hides both buttons and clears both names.
	 */
	public void onTry(View view)
	{
		FlameFields.setVisibility(View.VISIBLE);
		FlamesRelation.setVisibility(View.GONE);
		FlamesError.setVisibility(View.GONE);
		TryGrid.setVisibility(  View.GONE);
		ShareGrid.setVisibility(  View.GONE);
		yourname.setText("");
		partnername.setText("");
	}
	
	public void onShare(View view) 
	{
		// Plain-text share sent through a system chooser; only fixed text and a subject are
		// attached.
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		String shareBody ="Remember Flames? Get the app for free and check your compatibility with your partner  http://share.example/app.";
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "FLAMES");
		startActivity(Intent.createChooser(shareIntent, "Share"));	
	}
	
    /**
     * Turns on the drawing cache of the window's root view and returns the cached Bitmap. The
     * cache stays enabled after the call returns.
     */
    public Bitmap takeScreenshot() 
    {
        View rootView = findViewById(android.R.id.content).getRootView();
        rootView.setDrawingCacheEnabled(true);
        return rootView.getDrawingCache();
    }
    
    /**
     * Builds a standard banner as wide as the display, requests an ad, and adds it with
     * addContentView, so it is placed over the activity layout set in onCreate.
     */
    public void createBannerAd() 
    {
    	int width = getDisplaySize(getWindowManager().getDefaultDisplay()).x;
    	LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    	adView = new AdView(this);
    	adView.setAdSize(AdSize.BANNER);
    	adView.setAdUnitId(AD_UNIT_ID);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		adView.setBackgroundColor(Color.BLACK);
		adView.setBackgroundColor(Color.TRANSPARENT);
		addContentView(adView, adParams);
	}
    
    private Point getDisplaySize(final Display display)
	{
		// Chooses by API level between calling Display's width and height getters directly and
		// looking the same getters up by reflection.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {return getDisplaySizeGE11(display);}
	    else {return getDisplaySizeLT11(display);}
    }

	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	private Point getDisplaySizeGE11(final Display display) 
	{
		return new Point(display.getWidth(), display.getHeight());
	}

	// Reads the display size through reflection; negative values mark the failure kind
	private Point getDisplaySizeLT11(final Display display)
	{
	            Point point;
	            try 
	            {
	                // The getters are looked up by name at run time, so if one is absent the call
	                // ends in NoSuchMethodException rather than in a direct call.
	                Method widthGetter = Display.class.getMethod("getWidth");
	                Method heightGetter = Display.class.getMethod("getHeight");
	                point = new Point(((Integer) widthGetter.invoke(display)).intValue(), ((Integer) heightGetter.invoke(display)).intValue()
	                        );
	            }
	            catch (NoSuchMethodException nsme) 
	            {
	                // Each failure kind gets its own pair of equal negative values, from -1 here
	                // to -4 when the getter itself throws. A caller reading x receives that code
	                // as the width.
	                point = new Point(-1, -1);
	            }
	            catch (IllegalArgumentException iae) 
	            {
	                point = new Point(-2, -2);
	            } 
	            catch (IllegalAccessException iae) 
	            {
	                point = new Point(-3, -3);
	            } 
	            catch (InvocationTargetException ite)
	            {
	                point = new Point(-4, -4);
	            }
	return point;
	}
}
