package worker;

/**
 * The scan agent's worker factory; its case number tells which scan environment is in use.
 */
public interface ScanWorkerFactory {
}
