package com.view;

/**
 * Receiver of the surface events of VideoSurface, VideoSurface3 and VideoSurfaceVS; the same shape
 * as VideoBaseView.ICallBack.
 */
public interface VideoListener extends VideoBaseView.ICallBack
{
}
