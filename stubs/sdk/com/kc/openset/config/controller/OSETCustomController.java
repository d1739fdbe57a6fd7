// Stand-in for the ad SDK's privacy controller: the app overrides nothing in it.
package com.kc.openset.config.controller;

public abstract class OSETCustomController {
}
