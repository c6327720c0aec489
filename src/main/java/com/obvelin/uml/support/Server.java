/*
 * Holds a server's name, its web and EJB module entries, and three component lists, along with key
 * constants for deployment-directory settings. The constructor stores the name in name2, which
 * only getName2 returns.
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

    private String name2;

    private ProjectEntry webModule;

    private ProjectEntry ejbModule;

    public Server(String name) {
        this.name2 = name;
    }

    /**
     * Each list is created once per instance, and the getters return it directly, so callers
     * change it in place.
     */
    private List webComponents = new ArrayList();
    private List ejbComponents = new ArrayList();
    private List earComponents = new ArrayList();

    public List getWebComponents() {
        return this.webComponents;
    }

    public List getEarComponents() {
        return this.earComponents;
    }

    public List getEjbComponents() {
        return this.ejbComponents;
    }

    public String getName2() {
        return this.name2;
    }

    public ProjectEntry getWebModule() {
        return this.webModule;
    }

    public void setWebModule(ProjectEntry webModule) {
        this.webModule = webModule;
    }

    public ProjectEntry getEjbModule() {
        return this.ejbModule;
    }

    public void setEjbModule(ProjectEntry module) {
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
