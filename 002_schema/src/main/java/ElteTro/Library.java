/*
 * Holds one method that always returns true and keeps no state.
 */
package ElteTro;

public class Library
{
  public boolean someLibraryMethod()
  {
    return true;
  }
}
