/*
 * Decaying fling motion. Each update moves by the current velocity times the elapsed seconds, then
 * shrinks both velocities by factor. It reports the move to an optional listener and stops once
 * both velocities fall to threshold or below.
 */
package com.pridalio.youjifu_for_business.view.gestureimageview.android;

public class FlingAnimation implements Animation {

    private float velocityX;
    private float velocityY;
    private float factor = 0.95f;
    private float threshold = 10.0f;
    private FlingAnimationListener listener;

    @Override
    public boolean update(GestureImageView view, long dt) {
        float time = dt / 1000.0f;
        float dx = velocityX * time;
        float dy = velocityY * time;
        // Decay happens per call, not per second: from 1000 px/s with factor 0.95, it takes 90
        // updates before the speed drops to 10 or below.
        velocityX *= factor;
        velocityY *= factor;
        boolean moving = Math.abs(velocityX) > threshold || Math.abs(velocityY) > threshold;
        if(this.listener != null) {
            this.listener.onMove(dx, dy);
            if(!moving)
                listener.onComplete();
        }
        return moving;
    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    public void setListener(FlingAnimationListener listener) {
        this.listener = listener;
    }
}
