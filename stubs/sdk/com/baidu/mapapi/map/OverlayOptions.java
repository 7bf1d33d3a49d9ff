// Stand-in for the Baidu map SDK (v3.0.x): options of an overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay create();
}
