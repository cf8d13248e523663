/*
 * Function object that returns a ServiceType's value, used by SessionKeyStore to join service
 * lists.
 */
package session

import app.command.ServiceType

object ServiceValueSelector : (ServiceType) -> CharSequence {
  override fun invoke(serviceType: ServiceType): CharSequence {
    return serviceType.value
  }
}
