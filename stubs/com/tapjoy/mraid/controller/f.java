// Stands in for the ad SDK's MRAID sensor controller, which hands sensor results to the ad's
// script bridge; here only the three calls the sensor helper makes.
package com.tapjoy.mraid.controller;

public interface f {
	void a(float headingRad);

	void a();

	void a(float x, float y, float z);
}
