package com.dorrerio.splunk;

import java.io.File;
import java.time.Duration;

import org.openqa.selenium.By;
import org.openqa.selenium.Cookie;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Logs in to Splunk Web with a headless browser and hands back the session cookies.
 */
public class App {

    /**
     * Opens splunkURL + "en-US/account/login", submits the user name and password and returns the
     * cookies that the login sets, as "name=value;name=value". Returns "" when the login fails.
     * proxy ("host:port") is given to the browser unless empty.
     */
    public String get_cookie(String splunkURL, String username, String password, String proxy, String browserDriverPath) {
        System.setProperty("webdriver.chrome.driver", browserDriverPath);
        ChromeOptions options = new ChromeOptions();
        options.addArguments("--headless=new");
        options.setAcceptInsecureCerts(true);
        // Debian's launcher script adds the machine's flags from /etc/chromium.d (as root: --no-sandbox).
        if (new File("/usr/bin/chromium").isFile())
            options.setBinary("/usr/bin/chromium");
        if (proxy != null && !proxy.isEmpty())
            options.addArguments("--proxy-server=" + proxy);
        WebDriver driver = null;
        try {
            driver = new ChromeDriver(options);
            driver.get(splunkURL + "en-US/account/login");
            driver.findElement(By.name("username")).sendKeys(username);
            driver.findElement(By.name("password")).sendKeys(password);
            driver.findElement(By.cssSelector("[type=submit]")).click();
            new WebDriverWait(driver, Duration.ofSeconds(30)).until(d -> d.manage().getCookieNamed("splunkweb_csrf_token_8000") != null);
            StringBuilder cookies = new StringBuilder();
            for (Cookie cookie : driver.manage().getCookies()) {
                if (cookies.length() > 0)
                    cookies.append(";");
                cookies.append(cookie.getName()).append("=").append(cookie.getValue());
            }
            return cookies.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (driver != null)
                driver.quit();
        }
    }
}
