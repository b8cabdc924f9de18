/*
 * Lets the app start under Robolectric. It puts SoLoader in test mode before the real onCreate,
 * then initializes Fresco again with native code disabled and an image decoder built on
 * BitmapFactory.
 */
package com.wellaren.context;

import android.graphics.BitmapFactory;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.soloader.SoLoader;

/** Robolectric's application (it takes "Test" + the manifest's class): Fresco without native code. */
public class TestApplicationContext extends ApplicationContext
{
	@Override
	public void onCreate()
	{
		// Set before super.onCreate(), because that call already runs Fresco.initialize.
		SoLoader.setInTestMode();
		super.onCreate();
		// The second initialize replaces the pipeline that super.onCreate() set up.
		Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
			.setImageDecoder((image, length, quality, options) -> new CloseableStaticBitmap(
				BitmapFactory.decodeStream(image.getInputStream()), bitmap -> { }, quality, 0))
			.experiment().setNativeCodeDisabled(true).build());
	}
}
