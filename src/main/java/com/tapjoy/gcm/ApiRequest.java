/*
 * Base for JSON POST calls to the API. getParams adds the SDK version, the API key and, in debug
 * mode, a debug flag on top of the superclass params. The default parseResponse reads past the
 * body and returns null, so a subclass that needs a result overrides it.
 */
package com.tapjoy.gcm;

import java.io.IOException;
import java.util.Map;

import javax.annotation.Nullable;

public abstract class ApiRequest extends HttpRequest
{
  @Override
  @Nullable
  protected Object parseResponse(ResponseReader reader)
    throws IOException
  {
    reader.skipValue();
    return null;
  }

  @Override
  public final String getMethod()
  {
    return "POST";
  }

  @Override
  public final String getContentType()
  {
    return "application/json";
  }

  @Override
  public Map getParams()
  {
    Map params = super.getParams();
    SessionHolder session = SessionHolder.getInstance();
    // The value is the SDK version followed by "/Android".
    params.put("sdk_ver", session.sdkVersion + "/Android");
    params.put("api_key", session.apiKey);
    if (DebugMode.enabled)
      params.put("debug", Boolean.valueOf(true));
    return params;
  }

  @Override
  protected Object execute()
    throws IOException
  {
    try
    {
      return super.execute();
    }
    catch (Exception exception)
    {
      Object[] args = new Object[1];
      args[0] = this;
      throw exception;
    }
  }
}
