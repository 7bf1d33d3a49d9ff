// Stand-in for the Umeng update SDK (2.x): the description of an available update.
package com.umeng.update;

public class UpdateResponse {
}
