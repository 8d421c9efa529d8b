package unnamed;

/**
 * The target app is installed but has no screen that takes a shared file.
 */
public class FileExistException extends Exception {
}
