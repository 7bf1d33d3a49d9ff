// Stand-in for the Baidu map SDK (v3.0.x): an overlay on the map.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
