/*
 * Supplies resource and client folder locations as files and links, and encodes client links.
 */
package com.ibm.hats.transform;

import java.io.File;

public interface IPathInfo {
    File getResourceFolderPath();  
    File getClientFolderPath();    
    String getResourceFolderLink();
    String getClientFolderLink();  
    String encodeClientLink(String link);           
}
