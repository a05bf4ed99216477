/*
 * Collects events of a single type into one upload batch and sends it as the events parameter. The
 * path depends on that type.
 */
package com.tapjoy.gcm;

import java.util.Map;

public final class EventUploadRequest extends ApiRequest
{
  private final EventBatch.Builder builder = new EventBatch.Builder();
  private EventType type = null;

  @Override
  public final String getPath()
  {
    // Before any event is added the type is null, so the cevs path is used.
    return this.type == EventType.USAGES ? "api/v1/usages" : "api/v1/cevs";
  }

  // A request only accepts events of the type of the first event added.
  public final boolean add(Event event)
  {
    if (this.type == null)
      this.type = event.type;
    else if (event.type != this.type)
      return false;
    this.builder.events.add(event);
    return true;
  }

  public final int count()
  {
    return this.builder.events.size();
  }

  @Override
  public final Map getParams()
  {
    Map params = super.getParams();
    // The batch is built from all events added so far each time the params are requested.
    params.put("events", new RawValue(EventEncoder.encode(this.builder.build())));
    return params;
  }
}
