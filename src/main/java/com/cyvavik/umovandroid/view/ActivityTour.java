/*
 * Walks the user through a numbered series of full-screen tour images and ends with
 * ActionFinishTour. Each step's image is a drawable named "tour_<apk name in lower case>_<step>",
 * found at runtime by resource name. lastestTourStep starts at 1, and the next and back controls
 * move it by one and call configureComponents. configureComponents draws the step and switches the
 * second menu item between a next arrow and a check mark. If no drawable exists for the current
 * step, the tour finishes at once. Skip, the check mark and the back action all run the same
 * ActionFinishTour.
 */
package com.cyvavik.umovandroid.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionFinishTour;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.Locale;

public class ActivityTour extends TTActionBarActivity {

	/**
	 * The Login extra and the boolean flag, which defaults to false, are both handed to
	 * ActionFinishTour.
	 */
	public static final String ID_EXTRA_LOGIN = "com.cyvavik.umovandroid.model.Login";
	public static final String TOUR_COMING_FROM_INSIDE_APPLICATION = "COMING_FROM_INSIDE_APPLICATION";

	private MenuItem firstItem;
	/**
	 * Stays null until onPrepareOptionsMenu runs. configureComponents checks this, so the first
	 * call from onCreateBusiness only sets the image.
	 */
	private MenuItem secondIitem;
	private Login login;
	private ActionFinishTour actionFinishTour;
	private ImageView backButton;
	/**
	 * Current step, counted from 1.
	 */
	private Integer lastestTourStep;
	private MultimediaLinksService multimediaLinksService;
	private String apkName;
	private RelativeLayout tourBackground;
	private Display display;

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		setContentView(R.layout.activity_tour);
		// The action bar shows layout/action_bar_custom_view (back button, progress bars), which this screen reads.
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(R.layout.action_bar_custom_view);

		boolean comingFromInsideApplication = getIntent().getBooleanExtra(
				TOUR_COMING_FROM_INSIDE_APPLICATION, false);
		this.login = (Login)getIntent().getSerializableExtra(ID_EXTRA_LOGIN);

		actionFinishTour = new ActionFinishTour(this, comingFromInsideApplication, this.login);
		setBackAction(actionFinishTour, false);
		
		// The tour is marked done as soon as the screen is created, before any step is viewed.
		AppRuntime.getInstance().setTourDone(true);
		multimediaLinksService = new MultimediaLinksService(this);
		
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
						
		// The display's width and height are used to size each step's bitmap.
		display = windowManager.getDefaultDisplay();
		
		lastestTourStep = 1;
		
		apkName = SettingsPropertiesService.getInstance().getSettingsProperties().getApkName();
		
		this.tourBackground = (RelativeLayout) findViewById(R.id.tour_background);
		
		// Must run after the custom action bar view is set above, since the back button is read
		// from it.
		configureBackButton();
		
		configureComponents();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_activity_tour, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Expects menu_activity_tour to have at least two items: index 0 becomes skip and index 1
		// becomes next.
		firstItem = menu.getItem(0);
		firstItem.setTitle(customThemeService.getTextWithThemePrimaryColor(this.getResources().getString(R.string.skip_tour)));
		firstItem.setOnMenuItemClickListener(getSkipClickListener());
		
		secondIitem = menu.getItem(1);
		secondIitem.setIcon(R.drawable.icon_next_mask);		
		secondIitem.setOnMenuItemClickListener(getNextClickListener());
		
		return true;
	}
	
	private MenuItem.OnMenuItemClickListener getSkipClickListener()
    {
        return new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem pItem) 
            {
            	invokeFinishTour(ActivityTour.this);
            	return true;
            }
        };
    }
	
	private MenuItem.OnMenuItemClickListener getNextClickListener()
    {
        return new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem pItem) 
            {
            	invokeNextClick(ActivityTour.this);
            	
            	return true;
            }
        };
    }
	
	private MenuItem.OnMenuItemClickListener getFinalizeClickListener()
    {
        return new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem pItem) 
            {
            	invokeFinishTour(ActivityTour.this);

            	return true;
            }
        };
    }
	
	/**
	 * Probes the next step's drawable without moving. For example, with apk name "Demo" on step 3
	 * it looks for tour_demo_4, and a 0 identifier means there is no next step.
	 */
	private boolean hasNext()
	{
		Integer aux = lastestTourStep + 1;
		int tourIdentifier = getImageIdentifier(aux);
    	
    	return tourIdentifier != 0;
	}
	
    /**
     * The back button is visible from step 2 onward, so going from 1 to 2 reveals it.
     */
    private void nextClick()
    {
    	lastestTourStep += 1;
    	
    	if (lastestTourStep > 1)
    		backButton.setVisibility(View.VISIBLE);
    	else
    		backButton.setVisibility(View.INVISIBLE);
    	
    	configureComponents();
    }
    
    private int getImageIdentifier(Integer pTourStep)
	{
    	// Locale.ROOT keeps the lower-casing independent of the device language. getIdentifier
    	// returns 0 when no drawable has this name.
    	String aImageId = "tour_" + apkName.toLowerCase(Locale.ROOT) + "_" + pTourStep.toString();		
    	int tourIdentifier = getResources().getIdentifier(aImageId, "drawable", getPackageName());
    	
    	return tourIdentifier;
	}
    
    private void executeFinishTour()
	{
    	actionFinishTour.execute();
	}
    
    private View.OnClickListener getBackClickListener()
    {
        return new View.OnClickListener() {
            public void onClick(View v) 
            {
            	invokeBackClick(ActivityTour.this);
            }
        };
    } 
    
    private void configureBackButton() 
    {
		View actionBarCustomView = this.getSupportActionBar().getCustomView();
		
		// Adds 10 pixels of right padding to the custom action bar view.
		actionBarCustomView.setPadding(0, 0, 10, 0);
		
		backButton = (ImageView) actionBarCustomView.findViewById(R.id.action_bar_custom_view_back_button);
		
		backButton.setOnClickListener(this.getBackClickListener());
	}
	
	public static void invokeFinishTour(ActivityTour pActivityTour)
	{
		pActivityTour.executeFinishTour();
	}
    
    public static void invokeNextClick(ActivityTour pActivityTour)
	{
		pActivityTour.nextClick();
	}
    
    /**
     * Going back from step 2 to step 1 hides the back button again.
     */
    private void backClick()
    {
    	lastestTourStep -= 1;
    	
    	if (lastestTourStep > 1)
    		backButton.setVisibility(View.VISIBLE);
    	else
    		backButton.setVisibility(View.INVISIBLE);
    	
    	configureComponents();
    }
    
    public static void invokeBackClick(ActivityTour pActivityTour)
	{
		pActivityTour.backClick();
	}
    
    /**
     * When the step has a drawable, it becomes the background and the second menu item becomes
     * next or finish, depending on whether a following drawable exists. When it has none,
     * including step 1 missing for this apk name, the tour finishes right away.
     */
    private void configureComponents()
	{
    	int tourIdentifier = this.getImageIdentifier(lastestTourStep);
        
	    if (tourIdentifier != 0)
	    {		                
		    this.tourBackground.setBackground(this.multimediaLinksService.getBitmapDrawable(
		    		this.getResources(), tourIdentifier, display.getWidth(), display.getHeight()));
		    
		    if (this.hasNext())
		    {
		    	if (this.secondIitem != null)
			    {
		    		this.secondIitem.setIcon(R.drawable.icon_next_mask);
			    	this.secondIitem.setOnMenuItemClickListener(getNextClickListener());
			    }
		    }
		    else
		    {
		    	if (this.secondIitem != null)
			    {
		    		this.secondIitem.setIcon(R.drawable.icon_check_mask);
			    	this.secondIitem.setOnMenuItemClickListener(getFinalizeClickListener());
			    }
		    }
	    }
	    else
	    	this.executeFinishTour();	    
	}

}
