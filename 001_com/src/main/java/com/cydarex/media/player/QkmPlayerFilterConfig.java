package com.cydarex.media.player;

/**
 * How the video picture is filtered before display: not at all, blurred all over, or blurred over
 * the bottom part (partFilterPercent of its height). Read by renderview.QkmTextureRender.
 */
public class QkmPlayerFilterConfig {

    public enum QkmPlayerFilterBlurMode {
        None,
        Full,
        Part
    }

    public QkmPlayerFilterBlurMode blurMode;

    private int blurRadius = 20;
    private int blurSigma = 20;
    /**
     * Blur sample step in texels, horizontally and vertically.
     */
    private float widthFactor = 1.0f;
    private float heightFactor = 1.0f;
    private float partFilterPercent = 1.0f;

    public QkmPlayerFilterConfig(QkmPlayerFilterBlurMode blurMode) {
        this.blurMode = blurMode == null ? QkmPlayerFilterBlurMode.None : blurMode;
    }

    public QkmPlayerFilterConfig setBlurRadius(int blurRadius) {
        this.blurRadius = blurRadius;
        return this;
    }

    public QkmPlayerFilterConfig setBlurSigma(int blurSigma) {
        this.blurSigma = blurSigma;
        return this;
    }

    /**
     * Share of the picture height, 0..1, that the Part mode blurs.
     */
    public QkmPlayerFilterConfig setPartFilterPercent(float partFilterPercent) {
        this.partFilterPercent = Math.max(0f, Math.min(1f, partFilterPercent));
        return this;
    }

    public int getBlurRadius() {
        return blurRadius;
    }

    public int getBlurSigma() {
        return blurSigma;
    }

    public float getWidthFactor() {
        return widthFactor;
    }

    public float getHeightFactor() {
        return heightFactor;
    }

    public float getPartFilterPercent() {
        return partFilterPercent;
    }
}
