/*
 * Callback contract with six methods, overloaded as a and b, taking text, a WebView with a URL, or
 * a ConsoleMessage.
 */
package com.tapjoy.mraid.a;

import android.webkit.ConsoleMessage;
import android.webkit.WebView;

public abstract interface b {
	  public abstract void b();

	  public abstract void a(String text);

	  public abstract boolean a(WebView view, String url);

	  public abstract boolean a();

	  public abstract boolean a(ConsoleMessage consoleMessage);
	  
	  public abstract void b(String text);
}
