/*
 * Holds one rule type's list in memory, loading it from a copy in app files storage, the bundled
 * asset of the same name, or built-in default JSON. Updates merge into or replace the list, then
 * save it back to the files copy on the executor after a short delay. load sets the target file,
 * so saves before load are skipped. itemMap rebuilds a key map from the list on each read.
 */
package com.r2.diablo.oneprivacy.config

import android.content.Context
import app.context.RuleConfig
import java.io.BufferedReader
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class RuleCache<T : RuleItem, C : Config>(private val ruleConfig: RuleConfig<T, C>) {
    /**
     * Null until something loads or updates it.
     */
    private var items: MutableList<T>? = null
    private var file: File? = null

    private fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (ignored: IOException) {
            // ignore
        }
    }

    private fun loadFromAssets(context: Context) {
        try {
            val inputStream = context.assets.open(ruleConfig.assetsRulesFile)
            items = readRules(inputStream)
        } catch (ignore: IOException) {
        }
    }

    /**
     * Joins the stream's lines with newlines and parses them as a JSON array; any read or parse
     * failure yields an empty list, and both reader and stream are closed either way.
     */
    private fun readRules(inputStream: InputStream): MutableList<T> {
        var bufferedReader: BufferedReader? = null
        try {
            bufferedReader = BufferedReader(InputStreamReader(inputStream))
            val stringBuilder = StringBuilder()
            var line: String?
            while (bufferedReader.readLine().also { line = it } != null) {
                stringBuilder.append(line)
                stringBuilder.append("\n")
            }
            val rulesJson = stringBuilder.toString()
            return ruleConfig.jsonParser.parseArray(rulesJson, ruleConfig.ruleItemClass).toMutableList()
        } catch (ignore: Exception) {
        } finally {
            closeQuietly(bufferedReader)
            closeQuietly(inputStream)
        }
        return mutableListOf()
    }

    private fun writeToFile(ruleList: List<T>?) {
        // Nothing is written before load has set the file, or for a null or empty list, so an
        // empty list never overwrites a saved one.
        val file = this.file ?: return
        if (ruleList.isNullOrEmpty()) return

        var outputStream: FileOutputStream? = null
        try {
            val rulesJson = ruleConfig.jsonParser.toJSONString(ruleList)
            if (file.exists()) {
                file.delete()
                file.createNewFile()
            } else {
                file.createNewFile()
            }
            outputStream = FileOutputStream(file)
            outputStream.write(rulesJson.toByteArray())
            outputStream.flush()
        } catch (ignore: Exception) {
        } finally {
            closeQuietly(outputStream)
        }
    }

    private fun scheduleSave(ruleList: List<T>) {
        // The live list is passed, so the write captures its contents when the task runs, not when
        // it is scheduled.
        ruleConfig.executor.scheduleTask(1L) {
            writeToFile(ruleList)
        }
    }

    fun load(context: Context) {
        file = File(context.filesDir, ruleConfig.assetsRulesFile)

        // A missing or zero-length file falls back to assets; a file that parses to nothing also
        // falls back via the check below, so assets are read twice when the file is missing and
        // they yield nothing.
        if (file!!.exists()) {
            if (file!!.length() > 0) {
                try {
                    val inputStream = FileInputStream(file)
                    items = readRules(inputStream)
                } catch (ignore: Exception) {
                }
            } else {
                loadFromAssets(context)
            }
        } else {
            loadFromAssets(context)
        }

        if (items == null || items!!.isEmpty()) {
            loadFromAssets(context)
        }
    }

    fun loadDefault() {
        items = parseRules(ruleConfig.defaultRules)
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun parseRules(rulesJsonStr: String): MutableList<T> {
        val rules = try {
            ruleConfig.jsonParser.parseArray(rulesJsonStr, ruleConfig.ruleItemClass)
        } catch (ignore: Exception) {
            listOf()
        }
        return rules.toMutableList()
    }

    /**
     * Built fresh on every read, so changes to it don't reach items; for duplicate keys the later
     * item wins, e.g. [a1, b, a2] maps a to a2.
     */
    val itemMap: MutableMap<String, T>
        get() {
            return if (items.isNullOrEmpty()) {
                ConcurrentHashMap()
            } else {
                ConcurrentHashMap<String, T>().apply {
                    items!!.forEach { this[it.key] = it }
                }
            }
        }

    /**
     * Null or empty input is ignored. With no list yet the rules are copied in; force replaces the
     * whole list; otherwise same-key rules replace entries and new keys are added, e.g. [a, b]
     * plus [b2, c] gives a, b2, c in hash-map order.
     */
    fun updateItems(force: Boolean, rules: List<T>?) {
        if (rules.isNullOrEmpty()) {
            return
        }
        if (items == null) {
            items = CopyOnWriteArrayList(rules!!)
        } else if (force) {
            items!!.clear()
            items!!.addAll(rules!!)
        } else {
            itemMap.apply {
                rules.forEach {
                    this[it.key] = it;
                }

                items!!.clear()
                items!!.addAll(this.values)
            }
        }
        scheduleSave(items!!)
    }
}
