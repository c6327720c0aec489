/*
 * Keeps an ordered list of servers in which each name and each id occurs at most once, and
 * supports lookup by index or id and export as an array.
 */
package com.obvelin.uml.support;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ServerList {

	private List servers = new ArrayList();

	public ServerList() {
		super();
	}
	
	public ServerList(Server[] servers) {
		super();
		for (int i = 0; i < servers.length; i++) {
			this.servers.add(servers[i]);
		}
	}

	/**
	 * Each existing server is checked for a matching name and then a matching id, and either match
	 * throws before anything is added; the result is the list's add result.
	 */
	public boolean addServer(Server server) throws EditModelException {
		String name;
		String id;
		for (Iterator it = servers.iterator(); it.hasNext();) {
			Server aServer = (Server) it.next();
			name = aServer.getName();
			if (name.equals(server.getName())) {
				throw new EditModelException("Duplicate server name: " + server.getName());
			}
			id = aServer.getId();
			if (id.equals(server.getId())) {
				throw new EditModelException("Duplicate server id: " + server.getId());
			}
		}
		return servers.add(server);
	}

	public Server getServer(int index) {
		return (Server) servers.get(index);
	}

	public int getServerCount() {
		return servers.size();
	}

	public Server[] getServers() {
		// Each call builds a new array, so changing it does not alter the list.
		return (Server[]) servers.toArray(new Server[servers.size()]);
	}

	public void clear() {
		servers.clear();
	}

	public Server getServerById(String id) {
		// A null id is rejected outright; an unknown id returns null, and otherwise the first
		// server with that id is returned.
		if(id == null){
			throw new IllegalArgumentException();
		}
		for (Iterator it = servers.iterator(); it.hasNext();) {
			Server server = (Server) it.next();
			if (id.equals(server.getId())) {
				return server;
			}
		}
		return null;
	}
}
