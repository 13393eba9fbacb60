/*
 * Plays a Lottie animation downloaded from the source of the CenterPopup passed in the "item"
 * intent extra, then closes itself. onCreate reads the extra, wires the close button, a tap
 * handler and an end listener, and only then starts the network load, so every handler is in place
 * before the composition arrives. A loading dialog covers the download until its success or
 * failure listener runs. A missing or unreadable extra, a failed download or any exception while
 * starting the load finishes the activity.
 */
package com.galmetra.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieListener
import com.orhanobut.logger.Logger
import com.galmetra.bean.CenterPopup
import com.galmetra.bwguesssong.R
import com.galmetra.ui.WebViewFragment

class PlayerActivity : MyActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)
        // Declared before the try so the null check and the listeners below can use it; if
        // getParcelableExtra throws, the catch treats that the same as a missing item.
        var item: CenterPopup? = null
        try {
            item = intent.getParcelableExtra("item")
        } catch (ex: Exception) {
            finish()
            return
        }
        if (item == null) {
            finish()
            return
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { finish() }
        // With lottie_loop set, the animation repeats without end, so onAnimationEnd does not fire
        // on its own and the visible close button is the way out. Otherwise it plays once, and the
        // end listener finishes the activity.
        if (item.lottie_loop) {
            findViewById<LottieAnimationView>(R.id.animationView).repeatCount = LottieDrawable.INFINITE
            findViewById<ImageView>(R.id.ivClose).visibility = View.VISIBLE
        } else {
            findViewById<LottieAnimationView>(R.id.animationView).repeatCount = 0
            findViewById<ImageView>(R.id.ivClose).visibility = View.INVISIBLE
        }
        // A tap opens item.url with an empty title when the url is set, then closes the player in
        // both cases.
        findViewById<LottieAnimationView>(R.id.animationView).setOnClickListener {
            if (item.url != null) {
                MoreActivity.openWebViewWithTitle(this, "", item.url)
            }
            finish()
        }
        findViewById<LottieAnimationView>(R.id.animationView).addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                finish()
                Logger.d("onAnimationEnd $animation")
            }
        })
        try {
            showDefaultDialog()
            // The load is asynchronous. The animation view is only made visible, given the
            // composition and started in the success listener, so nothing plays until the download
            // completes.
            LottieCompositionFactory.fromUrl(this, item.source)
                .addListener(LottieListener {
                    dismissDialog()
                    if (item.lottie_loop) {
                        findViewById<ImageView>(R.id.ivClose).visibility = View.VISIBLE
                    }
                    findViewById<LottieAnimationView>(R.id.animationView).visibility = View.VISIBLE
                    findViewById<LottieAnimationView>(R.id.animationView).setComposition(it)
                    findViewById<LottieAnimationView>(R.id.animationView).playAnimation()
                })
                .addFailureListener(LottieListener {
                    dismissDialog()
                    finish()
                    it.printStackTrace()
                })
        } catch (ex: Exception) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
