/*
 * Holds a server's name, its web and EJB module entries, and three component lists, along with key
 * constants for deployment-directory settings. The constructor stores the id in the id field, which
 * getId returns.
 */
package com.obvelin.uml.support;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores configuration information for a server.
 */
public class Server extends NamedElementData {

    public static final String WEB_DEPLOYMENT_DIRECTORY = "web.deployment.directory";

    public static final String EAR_DEPLOYMENT_DIRECTORY = "ear.deployment.directory";

    public static final String EJB_DEPLOYMENT_DIRECTORY = "ejb.deployment.directory";

    private String id;

    private ProjectEntry webModule;

    private ProjectEntry ejbModule;

    public Server(String id) {
        this.id = id;
    }

    /**
     * Each list is created once per instance, and the getters return it directly, so callers
     * change it in place.
     */
    private List webComponents = new ArrayList();
    private List ejbComponents = new ArrayList();
    private List earComponents = new ArrayList();

    public List getWebModules() {
        return this.webComponents;
    }

    public List getApplications() {
        return this.earComponents;
    }

    public List getEjbModules() {
        return this.ejbComponents;
    }

    public String getId() {
        return this.id;
    }

    public ProjectEntry getStart() {
        return this.webModule;
    }

    public void setStart(ProjectEntry webModule) {
        this.webModule = webModule;
    }

    public ProjectEntry getStop() {
        return this.ejbModule;
    }

    public void setStop(ProjectEntry module) {
        this.ejbModule = module;
    }

    /**
     * Both clone and equals throw UnsupportedOperationException, so any collection call that
     * relies on equals, such as contains or remove, fails for a Server.
     */
    @Override
    public Object clone() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean equals(Object arg0) {
        throw new UnsupportedOperationException();
    }
}
