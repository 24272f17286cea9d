package ecology;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;

import weaver.conn.RecordSet;

/**
 * Stand-in for the e-cology host: Jetty with Jersey at /api/*, publishing the REST resources of package com.api,
 * on the port of the setting ecology.port (default 8080). It opens the database at start, so the tables exist.
 */
public class EcologyServer {

    public static void main(String[] args) throws Exception {
        new RecordSet().executeQuery("select 1");
        Server server = new Server(Integer.getInteger("ecology.port", 8080));
        ServletContextHandler context = new ServletContextHandler();
        ServletContainer jersey = new ServletContainer(new ResourceConfig().packages("com.api")) {
            @Override
            public void service(ServletRequest request, ServletResponse response) throws ServletException, IOException {
                // the host reads the form parameters before Jersey takes the body, so request2Map sees them
                request.getParameterMap();
                super.service(request, response);
            }
        };
        context.addServlet(new ServletHolder(jersey), "/api/*");
        server.setHandler(context);
        server.start();
        server.join();
    }
}
