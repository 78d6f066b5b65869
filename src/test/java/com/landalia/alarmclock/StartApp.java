/*
 * Builds MainActivity and prints the toolbar title and each grid cell's name, marking ticked cells
 * with x. It then draws the window's decor view into a bitmap and saves it as PNG. NATIVE graphics
 * mode is what lets the drawing produce real pixels.
 */
package com.landalia.alarmclock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Not a test: starts the app in Robolectric as the launcher would, prints the main screen and
 * writes target/main-screen.png. Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View decor = activity.getWindow().getDecorView();
		System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
		RecyclerView grid = (RecyclerView) activity.findViewById(R.id.grid_recycler_view);
		// Only the cells the grid has laid out are its children, so the printout can hold fewer
		// than all four choices on a short screen.
		for (int i = 0; i < grid.getChildCount(); i++) {
			View item = grid.getChildAt(i);
			System.out.println("Grid item: " + ((TextView) item.findViewById(R.id.nameTextView)).getText()
					+ " [" + (((CheckBox) item.findViewById(R.id.selectCheckBox)).isChecked() ? "x" : " ") + "]");
		}
		// The bitmap takes the decor's size; setup has already measured and laid it out, so
		// neither size is zero.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so a target folder must exist there, as
		// it does when Maven runs from the project root.
		FileOutputStream out = new FileOutputStream("target/main-screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen written to target/main-screen.png");
	}
}
