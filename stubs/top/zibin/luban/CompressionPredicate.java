// Stand-in for Luban CompressionPredicate: which source paths get compressed.
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
