/*
 * Empty abstract Service base, so subclasses get plain Service behaviour.
 */
package jeremy.tools.components;

import android.app.Service;

public abstract class BaseService extends Service {

}
