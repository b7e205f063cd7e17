package app.strategy;

/** 连接信息查询选项 */
public class QueryOptions {
}
