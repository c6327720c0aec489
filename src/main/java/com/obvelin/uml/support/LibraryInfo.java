/*
 * Describes a library through public fields for its identity, display data and state; subclasses
 * supply only the type string. loadFromProperties fills the descriptive fields from a Properties
 * set, and toString writes them back out as a comma-separated key=value list headed by the type.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.project.properties.LibraryKind;

import java.util.Properties;

public abstract class LibraryInfo
{
  private static final String PROP_TYPE = "type";
  private static final String PROP_ID = "id";
  private static final String PROP_NAME = "name";
  private static final String PROP_VERSION = "version";
  private static final String PROP_PROVIDER = "provider";
  private static final String PROP_ICON = "icon";
  private static final String PROP_URL = "url";
  public String id;
  public String url;
  public String name;
  public String provider;
  public String version;
  public String icon;
  public boolean enabled;
  public boolean exported;
  /**
   * New instances start with the default kind, and loadFromProperties does not change it.
   */
  public LibraryKind kind = LibraryKind.DEFAULT;
  
  public abstract String getType();
  
  public LibraryInfo() {}
  
  public String getName()
  {
    return name;
  }
  
  public void setName(String name) {
    this.name = name;
  }
  
  public String getUrl() {
    return url;
  }
  
  public void setUrl(String url) {
    this.url = url;
  }
  
  public String getProvider() {
    return provider;
  }
  
  public void setProvider(String provider) {
    this.provider = provider;
  }
  
  public String getVersion() {
    return version;
  }
  
  public void setVersion(String version) {
    this.version = version;
  }
  
  /**
   * Appends the version in brackets only when it is set: name "Core" with version "2.1" gives
   * "Core [2.1]", and with no version just "Core"; a null name prints as "null".
   */
  public String getDisplayName() {
    return new StringBuilder(String.valueOf(name)).append(
      version == null ? "" : new StringBuilder(" [").append(version)
        .append("]").toString()).toString();
  }
  
  public String getIcon() {
    return icon;
  }
  
  public void setIcon(String icon) {
    this.icon = icon;
  }
  
  public String getId() {
    return id;
  }
  
  public void setId(String id) {
    this.id = id;
  }
  
  /**
   * Keys missing from props set their fields to null. Enabled, exported and kind are left as they
   * were, and the type key is not read.
   */
  public void loadFromProperties(Properties props) {
    id = props.getProperty(PROP_ID);
    url = props.getProperty(PROP_URL);
    name = props.getProperty(PROP_NAME);
    icon = props.getProperty(PROP_ICON);
    version = props.getProperty(PROP_VERSION);
    provider = props.getProperty(PROP_PROVIDER);
  }
  
  @Override
  public String toString() {
    // Type, id and url are always written, printing "null" when unset, while name, icon, provider
    // and version appear only when non-null. Every pair ends with a comma, so the result ends with
    // one too: for type "jar", id "lib" and url "u" with nothing else set, the output is
    // "type=jar,id=lib,url=u,".
    StringBuffer buffer = new StringBuffer();
    buffer.append(PROP_TYPE);
    buffer.append("=");
    buffer.append(getType());
    buffer.append(",");
    buffer.append(PROP_ID);
    buffer.append("=");
    buffer.append(id);
    buffer.append(",");
    buffer.append(PROP_URL);
    buffer.append("=");
    buffer.append(url);
    buffer.append(",");
    if (name != null) {
      buffer.append(PROP_NAME);
      buffer.append("=");
      buffer.append(name);
      buffer.append(",");
    }
    if (icon != null) {
      buffer.append(PROP_ICON);
      buffer.append("=");
      buffer.append(icon);
      buffer.append(",");
    }
    if (provider != null) {
      buffer.append(PROP_PROVIDER);
      buffer.append("=");
      buffer.append(provider);
      buffer.append(",");
    }
    if (version != null) {
      buffer.append(PROP_VERSION);
      buffer.append("=");
      buffer.append(version);
      buffer.append(",");
    }
    return buffer.toString();
  }
  
  public boolean isEnabled() {
    return enabled;
  }
  
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
  
  public boolean isExported() {
    return exported;
  }
  
  public void setExported(boolean exported) {
    this.exported = exported;
  }
  
  public LibraryKind getKind() {
    return kind;
  }
  
  public void setKind(LibraryKind kind) {
    this.kind = kind;
  }
}
