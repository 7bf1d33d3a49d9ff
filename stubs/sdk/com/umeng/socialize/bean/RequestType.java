// Stand-in for the Umeng social SDK (4.x): RequestType.
package com.umeng.socialize.bean;

public enum RequestType {
	SOCIAL
}
