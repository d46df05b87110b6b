/*
 * Subclasses FileProvider without changes, giving the update module its own provider class.
 */
package com.evleto.component.core.update;

import androidx.core.content.FileProvider;

public class UpdateFileProvider extends FileProvider {
}
