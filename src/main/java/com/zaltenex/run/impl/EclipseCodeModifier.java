package com.zaltenex.run.impl;

import com.galvedor.run.common.CodeModifier;

import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;

/**
 * Code modifier that turns bundle entry URLs into local file URLs.
 */
class EclipseCodeModifier extends CodeModifier {
    EclipseCodeModifier() throws IOException
    { }

    /**
     * Resolves the given URL from the plugin to the local file location.
     *
     * @param url the bundle entry URL.
     * @return The local file location as URL.
     *
     * @throws IOException on error
     */
    @Override
    protected URL resolve(URL url) throws IOException
    {
        // FileLocator may extract the entry to a local cache so it can be read as a plain file.
        return FileLocator.toFileURL(url);
    }
}
