/*
 * Abstract hook whose subclasses decide how to open an HttpURLConnection for a path.
 */
package com.evrotro.app.modules.http;

import java.io.IOException;
import java.net.HttpURLConnection;

public abstract class HttpConnector
{
  protected abstract HttpURLConnection openConnection(String path) throws IOException;
}
