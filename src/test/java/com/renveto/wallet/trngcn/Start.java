/*
 * Starts the launcher activity the way the launcher would, looking it up through the manifest
 * rather than by class name. It then prints and checks the labels of every Button in its view
 * tree, in depth-first order.
 */
package com.renveto.wallet.trngcn;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The README's start: the launcher activity, started in Robolectric, and the buttons it shows
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Activity activity = launch();
		String shown = activity.getClass().getSimpleName() + " shows: " + buttonWords(activity.getWindow().getDecorView());
		System.out.println(shown);
		assertEquals("GrtngActivity shows: [Play, Transactions, News, Website]", shown);
	}

	// The manifest's MAIN/LAUNCHER activity, started
	static Activity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// Takes the first match; if the manifest declares no launcher activity, get(0) throws and
		// the test fails.
		String name = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
		// The main intent is passed as the launch intent, and setup runs create, start and resume
		// so the views exist.
		return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();
	}

	static List<String> buttonWords(View view) {
		List<String> words = new ArrayList<>();
		if (view instanceof Button) {
			words.add(((Button) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			// Children are visited in index order, so the labels come out in layout order: Play,
			// Transactions, News, Website.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				words.addAll(buttonWords(((ViewGroup) view).getChildAt(i)));
			}
		}
		return words;
	}
}
