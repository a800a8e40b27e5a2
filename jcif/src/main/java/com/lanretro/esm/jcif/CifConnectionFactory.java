package com.lanretro.esm.jcif;

import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Creates a Connection to a CIF Manager.
 * 
 * This class creates a connection to a Manager and passes it onto a client.
 * The client can ask for the connection multiple times. The connection is
 * created on the first request and reused afterwards; it is re-established
 * when it is found to be broken.
 * 
 * 
 * @see CifConnection
 */
public class CifConnectionFactory {

	private CifConnection defaultConnection = null;
	private PrintWriter   logWriter     = null;

	private String hostName     = null; //host name
	private String port         = null; //port number
	private String userName     = null; //user name
	private String password     = null; //password

	private static ResourceBundle res = null; 

	static {
		// A missing bundle is only printed, so the class still loads with res left null.
		try {
			res = ResourceBundle.getBundle("com.lanretro.esm.jcif.JCif", Locale.getDefault());
		} catch (MissingResourceException mre) {
			mre.printStackTrace();
		}
	}

	/**
	 * Constructor
	 * @param   hostName     host name
	 * @param   port         port number
	 * @param   userName     user name
	 * @param   password     password
	 */
	public CifConnectionFactory(String hostName, String port, 
			String userName, String password) {
		this.hostName = hostName;
		this.port = port;
		this.userName = userName;
		this.password = password;
	}


	/**
	 * Getting a CIF connection
	 * @exception   CifException
	 */
	public synchronized CifConnection getConnection() throws CifException {
		// Created on the first request and then reused; the method is synchronized so concurrent
		// callers share one connection.
		if (defaultConnection == null) {
			defaultConnection = makeConnection();
		}
		
		// Only a fresh connect checks the account's password expiry; a null expiration date skips
		// the check.
		if (!defaultConnection.isConnected()) {
			establishConnection();
			// Make sure that account is not expired
			String tmpUserName = new String(userName);  
	        Date expireDate = defaultConnection.getAccessRecord(tmpUserName).passwordExpiration;
	        if (expireDate != null && new java.util.Date().after(expireDate)) {
	        	defaultConnection.close();
	        	throw new CifException(MessageFormat.format(res.getString("UserAccountExpired"), hostName, userName));
	        }
		}
		else {
			try {
				// Round trip to see whether the open connection still works; any CifException
				// leads to one reconnect, without the expiry check.
				defaultConnection.getManagerTime();
			}
			catch (CifException ce) {
				// there is something wrong to connection, re-established connection
				establishConnection();
			}
		}

		return defaultConnection;
	}

	private void establishConnection() throws CifException {
		try {
			defaultConnection.connect();
		} catch (CifException ce) {
			if (logWriter != null)
				logWriter.println(
						MessageFormat.format(res.getString("UnableToConnectToManager"), 
								hostName));

			// Logs only when a log writer is set, then rethrows the original exception unchanged.
			throw ce;
		}

	}
	
	/**
	 * Get the host name
	 */
	public String getHostName() {

		return hostName;
	}


	/**
	 * Set a user defined log writer.
	 */
	public void setLogWriter(PrintWriter logWriter) {
		this.logWriter = logWriter;
	}


	/**
	 * Get the user defined log writer.
	 */
	public PrintWriter getLogWriter() {

		return logWriter;
	}


	/**
	 * Get the user defined password.
	 */
	public String getPassword() {
		return password;
	}


	/**
	 * Get the user defined port number.
	 */
	public String getPort() {
		return port;
	}


	/**
	 * Get the user defined user name.
	 */
	public String getUserName() {
		return userName;
	}
	
	/**
	 * Check to see if there is an active connection.
	 */
	public boolean isConnected() {
	    // False before the first getConnection call, since no connection exists yet.
	    return defaultConnection != null && defaultConnection.isConnected();
	}

	private CifConnection makeConnection() {
		CifConnection newConn = null;

		// With host, port, user and password all set, a TCP connection is made to that host; port
		// must parse as an int or NumberFormatException is thrown. Without a user or password the
		// result is null.
		if (hostName != null && port != null && userName != null && password != null) {
			newConn = new CifConnection(hostName, "TCP", Integer.parseInt(port), userName, password);
		}
		else if (userName != null && password != null) {
			newConn = new CifConnection(userName, password);
		}

		return newConn;
	}
}
