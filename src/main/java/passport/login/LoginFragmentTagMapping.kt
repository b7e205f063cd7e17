/*
 * Declares a class with no members, so instances carry no state.
 */
package passport.login

class LoginFragmentTagMapping {

}
